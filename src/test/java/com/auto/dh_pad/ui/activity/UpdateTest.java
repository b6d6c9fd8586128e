package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import androidx.core.content.FileProvider;
import com.auto.dh_pad.R;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import standin.ServerStandIn;
import standin.StandInRule;

/**
 * The update check at the splash gates the start, and the update prompt downloads the APK
 * and starts the installer, against the server stand-in and the XUpdate stand-in. The app's
 * version is 1.0 (manifest); the stand-in's data file offers 1.0 until a test publishes another.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private ActivityController<WelcomeActivity> started;
    private WelcomeActivity welcome;
    private ActivityController<CustomUpdateDialogActivity> shown;

    @Before
    public void freshStart() throws Exception {
        // Sticky events stay on the default bus for the whole process, so a new splash would
        // otherwise receive the ones posted during an earlier test.
        EventBus.getDefault().removeAllStickyEvents();
        // FileProvider keeps each authority's roots for the process; every test here has new ones
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field: reflection with setAccessible is needed to reach it,
        // and get(null) reads the static value.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** The screens close as on a device (the prompt's onStop tells XUpdate it is gone). */
    @After
    public void closeScreens() {
        // Either controller is null when a test never reached that screen. finish comes before the
        // lifecycle steps so that each activity is already finishing when its onStop and onDestroy
        // run.
        for (ActivityController<?> screen : new ActivityController<?>[] {shown, started}) {
            if (screen != null) {
                screen.get().finish();
                screen.pause().stop().destroy();
            }
        }
    }

    /** Starts the splash; returns the next screen it starts (null: none within the time). */
    private Intent startWelcome(long millis) throws InterruptedException {
        // Only the ignored-version test starts the splash twice, and the earlier splash is taken
        // down before a new one is built.
        if (started != null) {
            started.pause().stop().destroy();
        }
        started = Robolectric.buildActivity(WelcomeActivity.class,
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup();
        welcome = started.get();
        // A null result means no activity start arrived within millis, which the tests use to show
        // the splash is held.
        return Screens.nextStarted(millis);
    }

    /**
     * Both assertions run before building the prompt, so a missing start or a different screen
     * fails with a clear message instead of a null dereference.
     */
    private CustomUpdateDialogActivity prompt(Intent intent) {
        assertNotNull("no update prompt", intent);
        assertEquals(CustomUpdateDialogActivity.class.getName(), intent.getComponent().getClassName());
        shown = Robolectric.buildActivity(CustomUpdateDialogActivity.class, intent).setup();
        return shown.get();
    }

    /**
     * A missing start maps to null, so a failed assertEquals reports null rather than throwing.
     */
    private static String screen(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void newerVersionOpensThePromptAndHoldsTheSplash() throws Exception {
        // The description holds a backslash and an n as two characters, and the test below expects
        // a real line break in the prompt, so the app turns that escape into a newline.
        server.server().publishVersion("1.1", 2, "0", "faster start\\nnew cups");

        CustomUpdateDialogActivity dialog = prompt(startWelcome(5000));
        assertEquals(1, welcome.updateStatus);
        assertEquals(dialog.getString(R.string.xupdate_lab_ready_update, "1.1"), dialog.titleText.getText().toString());
        assertEquals("faster start\nnew cups", dialog.updateInfoText.getText().toString());
        assertEquals(View.VISIBLE, dialog.closeLayout.getVisibility());
        assertEquals(View.VISIBLE, dialog.ignoreText.getVisibility());
        // the splash (5 s) and the 10 s fallback pass (12 s on the 4x clock): status 1 holds the start
        assertNull(Screens.nextStarted(3000));
        assertTrue(server.server().requestCount("system/appVersion/queryVersion") >= 1);
    }

    @Test
    public void updateDownloadsTheApkWithProgressAndStartsTheInstaller() throws Exception {
        server.server().publishVersion("1.1", 2, "0", "faster start");
        CustomUpdateDialogActivity dialog = prompt(startWelcome(5000));

        dialog.updateButton.performClick();
        // The bound of 8 s covers both the download and the start of the installer.
        Intent install = Screens.nextStarted(8000);

        assertNotNull("no install intent", install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.auto.dh_pad.updateFileProvider", install.getData().getAuthority());
        assertEquals(100, dialog.progressBar.getProgress());
        // For this non-forced update the prompt finishes once the installer is started; the forced
        // test expects the opposite.
        assertTrue(dialog.isFinishing());
        File apk = e9.g_2.apkFile(RuntimeEnvironment.getApplication(), dialog.updateEntity);
        assertArrayEquals(ServerStandIn.apk("dh_pad-1.1.apk"), Files.readAllBytes(apk.toPath()));
        assertEquals(1, server.server().requestCount("/files/dh_pad-1.1.apk"));
    }

    @Test
    public void sameVersionLetsTheSplashGoOn() throws Exception {
        assertEquals(RegisterDeviceActivity.class.getName(), screen(startWelcome(5000)));
        assertEquals(2, welcome.updateStatus);
    }

    @Test
    public void versionQueryErrorLetsTheSplashGoOn() throws Exception {
        // Without a version, the query fails, and the splash still goes on rather than waiting.
        server.server().withdrawVersion();

        assertEquals(RegisterDeviceActivity.class.getName(), screen(startWelcome(5000)));
        assertEquals(3, welcome.updateStatus);
    }

    @Test
    public void forcedUpdateCannotBeClosedAndStaysOnTheInstallButton() throws Exception {
        // The fourth argument is "1" here and "0" in the other tests; with "1" the prompt hides
        // its close and ignore controls.
        server.server().publishVersion("2.0", 3, "1", "security fix");
        CustomUpdateDialogActivity dialog = prompt(startWelcome(5000));
        assertEquals(View.GONE, dialog.closeLayout.getVisibility());
        assertEquals(View.GONE, dialog.ignoreText.getVisibility());

        dialog.updateButton.performClick();
        Intent install = Screens.nextStarted(8000);

        assertNotNull("no install intent", install);
        // A forced prompt stays open after starting the installer and relabels its button as
        // install, and the splash keeps status 1.
        assertFalse(dialog.isFinishing());
        assertEquals(dialog.getString(R.string.xupdate_lab_install), dialog.updateButton.getText().toString());
        assertEquals(1, welcome.updateStatus);
    }

    @Test
    public void backgroundUpdateHoldsTheSplash() throws Exception {
        server.server().publishVersion("1.1", 2, "0", "faster start");
        CustomUpdateDialogActivity dialog = prompt(startWelcome(5000));

        // The splash's status moves from 1 to 6 and it starts no screen within the next 3 s.
        dialog.backgroundUpdateButton.performClick();

        assertNull(Screens.nextStarted(3000));
        assertEquals(6, welcome.updateStatus);
    }

    @Test
    public void ignoredVersionLetsTheSplashGoOnAndIsNotOfferedAgain() throws Exception {
        server.server().publishVersion("1.1", 2, "0", "faster start");
        CustomUpdateDialogActivity dialog = prompt(startWelcome(5000));

        dialog.ignoreText.performClick();
        assertEquals(RegisterDeviceActivity.class.getName(), screen(Screens.nextStarted(5000)));
        assertEquals(4, welcome.updateStatus);

        // the next start: the ignored version is remembered
        EventBus.getDefault().removeAllStickyEvents();
        // On this second start the stored ignored version gives status 5 and no prompt appears.
        assertEquals(RegisterDeviceActivity.class.getName(), screen(startWelcome(5000)));
        assertEquals(5, welcome.updateStatus);
    }
}
