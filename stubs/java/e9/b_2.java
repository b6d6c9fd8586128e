// Stand-in for XUpdate's ColorUtils (renamed e9.b_2).
package e9;

import android.graphics.Color;

public final class b_2 {
    private b_2() {
    }

    /** Whether the colour is dark, so text on it should be light. */
    public static boolean b(int color) {
        double luminance = (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color)) / 255;
        return luminance < 0.5;
    }
}
