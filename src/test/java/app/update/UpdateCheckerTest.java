/*
 * Sets the installed version name on the shadowed package manager and passes UpdateChecker's g a
 * server reply built from an offered version, strategy and notes. It then checks the fields of the
 * returned c_2.
 */
package app.update;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import a9.c_2;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** UpdateChecker's rules: which server version is newer than the installed one, forced, notes. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {

    /**
     * Builds the JSON reply around the four strings, with a fixed download url.
     */
    private static c_2 check(String installed, String offered, String strategy, String content) {
        RuntimeEnvironment.getApplication();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.auto.dh_pad").versionName = installed;
        return new UpdateChecker().g("{\"code\":200,\"msg\":\"ok\",\"data\":{\"versionName\":\"" + offered
                + "\",\"updateStrategy\":\"" + strategy + "\",\"updateContent\":\"" + content
                + "\",\"url\":\"http://127.0.0.1/files/a.apk\"}}");
    }

    private static boolean newer(String installed, String offered) {
        return check(installed, offered, "0", "x").g;
    }

    @Test
    public void versionsCompareByNumberedParts() {
        // A leading V or v is ignored and parts compare as numbers: 9 < 10, so 1.10 is newer than
        // 1.9. A missing part equals 0, so 1.0.0 is not newer than 1.0.
        assertTrue(newer("1.9", "V1.10"));
        assertTrue(newer("1.0", "1.0.1"));
        assertTrue(newer("v2.3", "2.4"));
        assertFalse(newer("1.0", "1.0.0"));
        assertFalse(newer("1.10", "1.9"));
        assertFalse(newer("1.0", "1.0"));
        // a part that is no number counts as 0
        assertFalse(newer("1.0", "1.beta"));
        assertTrue(newer("1.beta", "1.1"));
        // no installed or offered version: no update
        assertFalse(newer("", "9.9"));
        assertFalse(newer("1.0", ""));
    }

    @Test
    public void strategyOneIsForcedAndNotesKeepTheirLineBreaks() {
        // The Java literal gives the JSON text a, two backslashes, n, b, which decodes to a
        // backslash followed by n. l must hold a real line break in its place.
        c_2 forced = check("1.0", "1.1", "1", "a\\\\nb");
        assertTrue(forced.h);
        assertFalse(forced.i);
        assertEquals("a\nb", forced.l);
        assertEquals("1.1", forced.k);
        assertEquals("http://127.0.0.1/files/a.apk", forced.m.g);

        c_2 optional = check("1.0", "1.1", "0", "");
        assertFalse(optional.h);
        assertTrue(optional.i);
        // Empty notes come back as 无 (none).
        assertEquals("无", optional.l);

        // A reply with no data block gives null.
        assertNull(new UpdateChecker().g("{\"code\":200,\"msg\":\"ok\"}"));
    }
}
