// Stand-in for XUpdate's DrawableUtils (renamed e9.d_2): button backgrounds of the prompt screen.
package e9;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

public final class d_2 {
    private d_2() {
    }

    /** A filled rectangle of the colour with rounded corners of the given radius in pixels. */
    public static Drawable a(int cornerRadius, int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setCornerRadius(cornerRadius);
        drawable.setColor(color);
        return drawable;
    }
}
