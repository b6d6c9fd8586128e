package app.util;

/**
 * Soft-keyboard state shared by the screens: the invisible height of the decor view measured
 * while no keyboard is shown (status and navigation bars), used as the baseline for the
 * keyboard height.
 */
public final class KeyboardState {
    public static int baseInvisibleHeight;

    private KeyboardState() {
    }
}
