/*
 * Reads the saved language code from the pad_share_date preferences, defaulting to zh, and wraps a
 * Context in a configuration whose locale matches that code.
 */
package app.helpers;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.LocaleList;

import java.util.Locale;

public final class LocaleHelper {
    public static final String getSavedLanguage(Context context) {
        String v = context.getSharedPreferences("pad_share_date", 0).getString("current_language", "zh");
        return v;
    }

    public static final Context wrapContext(Context context, String languageCode) {

        // An empty code returns the given context unchanged.
        if (languageCode.length() != 0) {
            String s = languageCode.toLowerCase(Locale.ROOT);
            Locale defaultLocale;
            // The case values are the String hash codes of en, fr, ja and zh, for example
            // 101*31+110 = 3241 for en, and the equals checks reject other strings with the same
            // hash. Input is lowercased first, so EN picks English, and any other code, such as
            // de, falls back to Locale.getDefault().
            switch (s.hashCode()) {
                case 3241:
                    defaultLocale = Locale.ENGLISH;
                    if (!s.equals("en")) {defaultLocale = Locale.getDefault();}
                    break;
                case 3276:
                    defaultLocale = Locale.FRENCH;
                    if (!s.equals("fr")) {defaultLocale = Locale.getDefault();}
                    break;
                case 3383:
                    defaultLocale = Locale.JAPANESE;
                    if (!s.equals("ja")) {defaultLocale = Locale.getDefault();}
                    break;
                case 3886:
                    defaultLocale = (!s.equals("zh")) ? Locale.getDefault() : Locale.CHINESE;
                    break;
                default:
                    defaultLocale = Locale.getDefault();
                    break;
            }
            Resources resources = context.getResources();
            Configuration config = new Configuration(resources.getConfiguration());

            int sdk = Build.VERSION.SDK_INT;
            LocaleList localeList = new LocaleList(defaultLocale);
            config.setLocales(localeList);
            // From API level 30 the list also becomes the process-wide default, not only this
            // context's.
            if (sdk >= Build.VERSION_CODES.R) {
                LocaleList.setDefault(localeList);
            }
            Context configuredContext = context.createConfigurationContext(config);
            return configuredContext;
        } else {
            return context;
        }
    }
}
