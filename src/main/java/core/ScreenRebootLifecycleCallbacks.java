package core;

import app.core.ScreenRebootHelper;

/**
 * The lifecycle callbacks BaseApplication registers: ScreenRebootHelper's order-screen watch.
 */
public final class ScreenRebootLifecycleCallbacks extends ScreenRebootHelper {
}
