/*
 * Drives the engineering and test screens under Robolectric with a paused main looper, so their
 * timers fire only when a test idles the looper for a set span. Tests that need hardware open a
 * BoardPort on the port name the app watches (ttyUSB12 for the production board, ttyS2 for the POS
 * board), arm the matching watchdog through Screens, and wait on the serial manager's open flag
 * before pressing any button. Each press is then proved by the bytes the board side reads, or by a
 * log line, a progress value or the activity started next. Ports sit in try-with-resources, so
 * each is closed when its test ends, even on a failed assertion.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Log;
import android.widget.TextView;
import app.helpers.AppPrefs;
import app.production.ProductionReporter;
import com.auto.dh_pad.R;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLog;
import protocol.ControlCommand;
import test.serial.BoardPort;

/** The engineering screens open with their layouts and their buttons reach the boards. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class EngineeringScreensTest {

    @Test
    public void cmdTestOpensAndClosesTheProductionPortAndSendsTheSauceFrames() throws Exception {
        try (BoardPort board = new BoardPort("ttyUSB12")) {
            // Called only for its side effect, since the returned instance is discarded: the
            // reporter singleton exists before the serial manager and the watchdog run.
            ProductionReporter.getInstance();
            app.production.SerialManager serial = app.production.SerialManager.getInstance();
            Screens.armProductionWatchdog();
            // the app's 5 s port monitor finds the board (a board that was there at start is found at once)
            assertTrue(Screens.await(() -> serial.serialOpened, 15000));
            // setup() runs create, start and resume, so the layout's views exist by the time
            // findViewById is called.
            CmdTestActivity screen = Robolectric.buildActivity(CmdTestActivity.class).setup().get();
            assertNotNull(screen.findViewById(R.id.rv_cmd_info));

            screen.mBtnSelectSauce3.performClick();
            // A null result means no matching frame reached the board within 3000 ms, which the
            // message below reports.
            byte[] sauce = board.await(new byte[]{0x6A, 0x53, 0x08}, 7, 3000);
            assertNotNull("the sauce frame reaches the board", sauce);
            assertEquals(3, sauce[6]);

            // Each toggle waits on serialOpened rather than trusting the click, because the port
            // state need not change within the click itself.
            screen.mBtnClose.performClick();
            assertTrue(Screens.await(() -> !serial.serialOpened, 5000));
            screen.mBtnOpen.performClick();
            assertTrue(Screens.await(() -> serial.serialOpened, 5000));
            // A second sauce frame after reopening shows that writes go through the new port, not
            // only the first one.
            screen.mBtnSelectSauce1.performClick();
            assertNotNull(board.await(new byte[]{0x6A, 0x53, 0x08}, 7, 3000));
        }
        // the board is unplugged: the next write shows the port gone, as for later tests' boards
        app.production.SerialManager.getInstance().sendCommand(command.CommandFactory.createTemperatureCommand());
        // The wait is not asserted, so this test still passes if the port is flagged open after 5
        // s.
        Screens.await(() -> !app.production.SerialManager.getInstance().serialOpened, 5000);
    }

    @Test
    public void testPosSendsHeartbeatAndCustomCommandToThePosBoardAndLogsItsAnswer() throws Exception {
        // The POS board uses the serial package's SerialManager, whose open flag is the static
        // serialOpen, unlike the production board's instance field.
        try (BoardPort pos = new BoardPort("ttyS2")) {
            TestPosActivity screen = Robolectric.buildActivity(TestPosActivity.class).setup().get();
            Screens.armPosWatchdog();
            shadowOf(Looper.getMainLooper()).idleFor(4, TimeUnit.SECONDS); // the POS port's start timer
            assertTrue(Screens.await(() -> serial.SerialManager.serialOpen, 12000));

            screen.mBtnHeartbeat.performClick();
            // Each click is checked only by what the board side reads within 5 s.
            assertNotNull(pos.await(new byte[]{(byte) 0xAA, 0x06, 0x01, (byte) 0xBF, (byte) 0xCD, 0x01}, 9, 5000));
            // The typed hex reappears as the last four bytes of the expected frame below: 0A 0B 0C
            // 0D.
            screen.mEditCustomizeCmd.setText("0A0B0C0D");
            screen.mBtnCustomizeCmd.performClick();
            assertNotNull(pos.await(new byte[]{(byte) 0xAA, 0x0A, 0x01, (byte) 0xBF, (byte) 0xCD, 0x03, 0x00, 0x0A, 0x0B, 0x0C, 0x0D}, 13, 5000));

            // The reply carries the same two option bytes, 0xCD and 1, that sit at index 4 and 5
            // of the heartbeat frame; the screen's callback must log it under the wlzpad tag.
            ControlCommand answer = new ControlCommand();
            answer.optionA = (byte) 0xCD;
            answer.optionB = (byte) 1;
            pos.send(answer.getBytes());
            assertTrue(Screens.await(() -> ShadowLog.getLogsForTag("wlzpad").stream()
                    .anyMatch(l -> l.msg.contains("callBack-> ")), 5000));
        }
    }

    @Test
    public void testProductionPlaysTheProductionVideoWithItsBarAtTwoThirds() {
        TestProductionActivity screen = Robolectric.buildActivity(TestProductionActivity.class).setup().get();
        // Only the end of the path is compared: it must end in a slash and the raw resource's
        // numeric id.
        assertTrue(shadowOf(screen.mVideoPlayer).getVideoPath().endsWith("/" + R.raw.production_1920x1024));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0.66f, screen.mStripedProgressBar.progressFraction, 0.001f);
    }

    @Test
    public void testUiMovesBothArcsTo150And180Degrees() {
        TestUIActivity screen = Robolectric.buildActivity(TestUIActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("150°", screen.mArcProgressBarPot.progressDesc);
        // at150 holds the cake arc's progress after 5 s; after 10 s the pot arc's progress must
        // exceed it.
        int at150 = screen.mArcProgressBarCake.getProgress();
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        assertEquals("180°", screen.mArcProgressBarCake.progressDesc);
        assertTrue(screen.mArcProgressBarPot.getProgress() > at150);
    }

    @Test
    public void testActivityShowsTheProductionAnimationImage() throws Exception {
        TestActivity screen = Robolectric.buildActivity(TestActivity.class).setup().get();
        android.widget.ImageView image = screen.findViewById(R.id.image_production_process);
        // The drawable is polled for up to 5 s because it may be set after setup returns.
        assertTrue(Screens.await(() -> image.getDrawable() != null, 5000));
    }

    @Test
    public void progressDemoAnimatesItsBarOnTheButtonAndStepsTheStripeBarEverySecond() {
        MyCustomProgressBarActivity screen = Robolectric.buildActivity(MyCustomProgressBarActivity.class).setup().get();
        // the colourful view's endless animation runs Robolectric's clock on during setup
        int before = screen.stripeProgressBar.getProgress();
        screen.findViewById(R.id.btnSetProgress).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals(0.18f, screen.tiltedProgressBar.progressFraction, 0.001f);
        assertEquals(before + 15, screen.stripeProgressBar.getProgress());
        assertEquals((before + 15) + "%", screen.stripeProgressBar.percentageView.getText().toString());
    }

    @Test
    public void mainActivityGoesToTheAbnormalScreenWhenTheBoardPortIsShut() throws Exception {
        // MainActivity needs stored device info to start; no board port is opened here, so it
        // routes to AbnormalActivity.
        AppPrefs.saveDeviceInfo("{\"code\":200,\"data\":{\"equipmentId\":\"1001\",\"equipmentCode\":\"ACME-1\"}}");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent next = Screens.nextStarted(3000);
        assertEquals(AbnormalActivity.class.getName(), next.getComponent().getClassName());
        // the long press opens the command screen only when ZeroConstants.ZERO is 3: it is 0
        assertTrue(main.findViewById(R.id.btn_start_food).performLongClick());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        // The abnormal screen is built from the very intent that MainActivity started.
        AbnormalActivity abnormal = Robolectric.buildActivity(AbnormalActivity.class, next).setup().get();
        assertEquals(R.layout.activity_abnormal, abnormal.getLayoutId());
        // The content frame must hold exactly one child, the inflated layout.
        assertEquals(1, ((android.view.ViewGroup) abnormal.findViewById(android.R.id.content)).getChildCount());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class).setup().get();
        assertEquals(R.layout.activity_update, update.getLayoutId());
    }
}
