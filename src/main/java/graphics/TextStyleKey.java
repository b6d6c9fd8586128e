/*
 * Immutable value holding a shape list, a character, a size and two font strings. Its hash depends
 * only on the character, locale and family.
 */
package graphics;

import java.util.List;

import com.airbnb.lottie.model.content.ShapeGroup;

public final class TextStyleKey {
    public final List<ShapeGroup> fallbacks;
    public final char script;
    public final double textSize;
    public final String family;
    public final String locale;

    public TextStyleKey(List<ShapeGroup> list, char c, double d, String fontFamily, String fontLocale) {
        this.fallbacks = list;
        this.script = c;
        this.textSize = d;
        this.family = fontFamily;
        this.locale = fontLocale;
    }

    public static int computeHash(char c, String fontLocale, String fontFamily) {
        // Uses the usual base-31 combination, and both strings must be non-null. For example, c =
        // 'A' (65) gives (65 * 31 + locale hash) * 31 + family hash.
        return (((c + 0) * 31) + fontLocale.hashCode()) * 31 + fontFamily.hashCode();
    }

    @Override
    public final int hashCode() {
        // textSize and fallbacks do not affect the hash.
        return computeHash(this.script, this.locale, this.family);
    }
}
