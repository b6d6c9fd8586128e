/*
 * Plays a serial board on ttyUSB12 against a CategoryActivity and checks how board frames become
 * dialogs, flags, server reports, temperature gauges and reply frames. Setup needs the production
 * port open before the activity is built. Teardown writes once to the closed port so the app marks
 * it closed before the next test opens a new one. Every check polls with a timeout because the
 * frames reach the app asynchronously through the port.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import app.helpers.AppPrefs;
import app.logupload.AlarmReporter;
import app.production.SerialManager;
import app.protocol.CommandFrame;
import app.protocol.CommandParam;
import command.CommandFactory;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import standin.StandInRule;
import test.serial.BoardPort;

/** Alarms, cleaning and reset, and the 4850 temperatures, sent by the board to the catalogue. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class BoardPromptsTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private BoardPort board;
    private CategoryActivity category;

    @Before
    public void catalogueWithBoard() throws Exception {
        AppPrefs.setToken("token-1001");
        Screens.armProductionWatchdog();
        board = new BoardPort("ttyUSB12");
        // Gives the watchdog armed above up to 12 s to open the port on the new board.
        assertTrue("the production port opens", Screens.await(() -> SerialManager.getInstance().serialOpened, 12000));
        category = Robolectric.buildActivity(CategoryActivity.class).setup().get();
    }

    @After
    public void boardOff() throws Exception {
        board.close();
        // the next test's board is a new port: the app notices this one is gone on its next write
        SerialManager.getInstance().sendCommand(command.CommandFactory.createTemperatureCommand());
        assertTrue("the production port closes", Screens.await(() -> !SerialManager.getInstance().serialOpened, 5000));
    }

    /** A board frame with the function code and its first two params. */
    static byte[] frame(String function, String first, String second) {
        // CommandFactory.frame sets only the first param; index 1 is then replaced with the second
        // value, width 2, before the bytes are taken.
        CommandFrame frame = CommandFactory.frame("board", function, first);
        frame.params.set(1, new CommandParam("参数2", second, 2));
        return frame.getBytes();
    }

    @Test
    public void alarmShowsTheDialogReachesTheServerAndRecoveryClosesIt() throws Exception {
        board.send(frame("4500", "450D", "0001"));
        assertTrue(Screens.await(category::isAlarmDialogShowing, 8000));
        assertTrue(Screens.await(() -> category.alarmDialogFragment.doorOpenLayout != null
                && category.alarmDialogFragment.doorOpenLayout.getVisibility() == View.VISIBLE, 3000));
        assertTrue(Screens.await(() -> !server.server().reports("breakdown/padReport").isEmpty(), 6000));
        // The report body carries both params joined by a dash, 450D-0001 for this frame.
        assertTrue(server.server().reports("breakdown/padReport").get(0).body.contains("450D-0001"));

        // A frame with both params 0000 clears the alarm, and the dialog must close within 6 s.
        board.send(frame("4500", "0000", "0000"));
        assertTrue(Screens.await(() -> !category.isAlarmDialogShowing(), 6000));
    }

    @Test
    public void cleaningShowsAndHidesItsDialogAndResetAsksForTheResetDialog() throws Exception {
        board.send(frame("4842", "0001", "0000"));
        assertTrue(Screens.await(() -> category.deviceCleanseDialogFragment != null
                && category.deviceCleanseDialogFragment.getDialog() != null
                && category.deviceCleanseDialogFragment.getDialog().isShowing(), 6000));
        // Matches the app's 17-byte reply by its first three bytes, within 3 s.
        assertNotNull("the cleaning frame is answered", board.await(new byte[]{0x6A, 0x48, 0x42}, 17, 3000));
        assertTrue("ordering is blocked", SerialManager.getInstance().cleaning);

        // 0000 as the first param ends cleaning: the dialog may be gone entirely or only hidden,
        // and the cleaning flag drops.
        board.send(frame("4842", "0000", "0000"));
        assertTrue(Screens.await(() -> category.deviceCleanseDialogFragment == null
                || category.deviceCleanseDialogFragment.getDialog() == null
                || !category.deviceCleanseDialogFragment.getDialog().isShowing(), 6000));
        assertFalse(SerialManager.getInstance().cleaning);

        board.send(frame("4841", "0001", "0000"));
        assertTrue(Screens.await(() -> category.deviceResetDialogFragment != null
                && category.deviceResetDialogFragment.getDialog() != null
                && category.deviceResetDialogFragment.getDialog().isShowing(), 8000));
        // A longer prefix than the cleaning check, so it also pins the reply's following bytes,
        // and a reply with other params fails.
        byte[] reply = board.await(new byte[]{0x6A, 0x48, 0x41, 0x05, 0x0A, 0x42, 0x05}, 17, 3000);
        assertNotNull("the reset heartbeat is answered with 4205", reply);
    }

    @Test
    public void suppressedAlarmCodeShowsNoDialogButTemperaturesReachTheCatalogue() throws Exception {
        board.send(frame("4500", "4508", "0007"));
        // The alarm is still recorded by AlarmReporter even though its code shows no dialog.
        assertTrue(Screens.await(() -> "4508-0007".equals(AlarmReporter.deviceId), 3000));
        // Lets 2 s pass so that a late dialog would have time to appear before it is checked
        // absent.
        Screens.await(() -> false, 2000);
        assertFalse(category.isAlarmDialogShowing());

        board.send(frame("4850", "0050", "0030"));
        // Params 0050 and 0030, read as hexadecimal, give 80 and 48, shown on the pot and cake
        // gauges.
        assertTrue(Screens.await(() -> "80°".equals(category.mArcProgressBarPot.progressDesc)
                && "48°".equals(category.mArcProgressBarCake.progressDesc), 6000));
        assertNotNull("a new temperature query follows", board.await(new byte[]{0x6A, 0x48, 0x50}, 17, 3000));
    }
}
