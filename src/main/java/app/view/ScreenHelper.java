package app.view;

import android.content.res.Resources;
import android.util.DisplayMetrics;

/**
 * Screen class of the pad: the 1920-wide panels get the large layout variants (bigger price font,
 * the 1920x1024 production video, their own progress steps); the 1024x768 panels get the default.
 */
public final class ScreenHelper {
    public static final int LARGE_SCREEN_MIN_PX = 1920;

    public static boolean isLargeScreen() {
        DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
        return Math.max(metrics.widthPixels, metrics.heightPixels) >= LARGE_SCREEN_MIN_PX;
    }
}
