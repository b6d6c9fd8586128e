package app.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The saved language decides the locale that the app's resources load in. */
@RunWith(RobolectricTestRunner.class)
public class LocaleHelperTest {

    @Test
    public void savedLanguageSetsTheLocale() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("zh", LocaleHelper.getSavedLanguage(app));
        app.getSharedPreferences("pad_share_date", 0).edit().putString("current_language", "EN").commit();

        Context wrapped = LocaleHelper.wrapContext(app, LocaleHelper.getSavedLanguage(app));
        assertEquals(Locale.ENGLISH, wrapped.getResources().getConfiguration().getLocales().get(0));
        // an unknown code falls back to the device default, an empty one leaves the context as it is
        assertEquals(Locale.getDefault(),
                LocaleHelper.wrapContext(app, "xx").getResources().getConfiguration().getLocales().get(0));
        assertSame(app, LocaleHelper.wrapContext(app, ""));
    }
}
