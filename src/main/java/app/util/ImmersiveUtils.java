package app.util;

import android.app.Activity;
import android.view.View;

/**
 * Immersive full screen for the pay pages: the system bars stay hidden and come back only on a
 * swipe. reset() makes the next apply() set the flags again.
 */
public final class ImmersiveUtils {
    public static boolean applied;

    public static void reset() {
        applied = false;
    }

    public static void apply(Activity activity) {
        if (applied || activity == null) {
            return;
        }
        // 5894 = HIDE_NAVIGATION | FULLSCREEN | LAYOUT_* | IMMERSIVE_STICKY, as BaseActivity uses
        View decorView = activity.getWindow().getDecorView();
        decorView.setSystemUiVisibility(5894);
        applied = true;
    }
}
