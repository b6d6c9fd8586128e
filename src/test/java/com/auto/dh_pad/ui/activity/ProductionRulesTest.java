package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import app.dialog.AcmAlarmDialog;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import app.production.ProductionReporter;
import app.production.SerialManager;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.LooperMode;
import standin.StandInRule;
import test.serial.BoardPort;

/**
 * The production board's failure rules: a 5330 result other than 0001 and the production timeout
 * (30 s on the reporter's watch, 35 s on the screen's own) are reported as status 2 and end on the
 * result screen; the over-temperature alarm 450D-0003 shows its own view in the alarm dialog.
 * Timeouts run on Robolectric's clock (SystemClock), which the test moves.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class ProductionRulesTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private BoardPort board;
    private final List<ActivityController<?>> screens = new ArrayList<>();

    @Before
    public void boardOn() throws Exception {
        ProductionTest.voicesKnown();
        AppPrefs.setToken("token-1001");
        Screens.armProductionWatchdog();
        board = new BoardPort("ttyUSB12");
        assertTrue("the production port opens", Screens.await(() -> SerialManager.getInstance().serialOpened, 12000));
    }

    @After
    public void boardOff() throws Exception {
        for (ActivityController<?> screen : screens) {
            screen.pause().stop().destroy();
        }
        board.close();
        // the next test's board is a new port: the app notices this one is gone on its next write
        SerialManager.getInstance().sendCommand(command.CommandFactory.createTemperatureCommand());
        assertTrue("the production port closes", Screens.await(() -> !SerialManager.getInstance().serialOpened, 5000));
    }

    private ProductionActivity making(String orderId) throws Exception {
        ActivityController<ProductionActivity> controller =
                Robolectric.buildActivity(ProductionActivity.class, ProductionTest.production(orderId)).setup();
        screens.add(controller);
        assertNotNull("the 5300 frame reaches the board", board.await(new byte[]{0x6A, 0x53, 0x00}, 13, 5000));
        return controller.get();
    }

    private List<String> reports() {
        List<String> bodies = new ArrayList<>();
        server.server().reports("updateOrderStatus").forEach(report -> bodies.add(report.body));
        return bodies;
    }

    @Test
    public void boardFailureResultIsReportedAsStatus2AndEndsOnTheResultScreen() throws Exception {
        making("O-F1");
        board.send(ProductionTest.step("AAF1", "5330", "0002"));

        Intent result = Screens.nextStarted(8000);
        assertNotNull(result);
        assertEquals(ProductionResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Screens.await(() -> !reports().isEmpty(), 8000));
        String body = reports().get(0);
        assertTrue(body, body.contains("\"orderId\":\"O-F1\"") && body.contains("\"status\":2"));
        assertNull("the channel is free again", ProductionReporter.getInstance().monitorMap.get("AAF1"));
    }

    @Test
    public void silentBoardIsRetriedThenTimesOutAt30sAndAgainOnTheScreenAt35s() throws Exception {
        ProductionActivity activity = making("O-T1");
        assertTrue("the screen's watch has started", Screens.await(() -> activity.presenter.lastUpdateSeconds != 0, 5000));

        // within 30 s the silent board is sent the 5300 frame again, nothing is reported
        shadowOf(Looper.getMainLooper()).idleFor(20, TimeUnit.SECONDS);
        assertNotNull("the 5300 frame is retried", board.await(new byte[]{0x6A, 0x53, 0x00}, 13, 6000));
        assertTrue(reports().isEmpty());

        // past 30 s the reporter gives the order up: status 2, the channel is freed
        shadowOf(Looper.getMainLooper()).idleFor(11, TimeUnit.SECONDS);
        assertTrue(Screens.await(() -> !reports().isEmpty(), 8000));
        assertTrue(reports().get(0), reports().get(0).contains("\"orderId\":\"O-T1\"") && reports().get(0).contains("\"status\":2"));
        assertNull(ProductionReporter.getInstance().monitorMap.get("AAF1"));

        // past 35 s the screen reports its own timeout and moves on to the result screen
        shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
        Intent result = Screens.nextStarted(8000);
        assertNotNull(result);
        assertEquals(ProductionResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Screens.await(() -> reports().size() == 2, 8000));
        String body = reports().get(1);
        assertTrue(body, body.contains("\"orderId\":\"O-T1\"") && body.contains("\"status\":2")
                && body.contains("\"failReason\":\"制作超时\""));
    }

    @Test
    public void leavingTheScreenStopsItsProgressTimer() throws Exception {
        making("O-L1");
        screens.remove(0).pause().stop().destroy();
        assertTrue(TimerManager.getInstance().getTimers().get("check_production_process").isDisposed());
        // the board still ends the order; its report frees the channel for the next test
        board.send(ProductionTest.step("AAF1", "5330", "0002"));
        assertTrue(Screens.await(() -> !reports().isEmpty(), 8000));
    }

    @Test
    public void overTemperatureAlarmShowsItsOwnView() throws Exception {
        ActivityController<CategoryActivity> controller = Robolectric.buildActivity(CategoryActivity.class).setup();
        screens.add(controller);
        CategoryActivity category = controller.get();
        board.send(BoardPromptsTest.frame("4500", "450D", "0003"));
        assertTrue(Screens.await(category::isAlarmDialogShowing, 8000));
        AcmAlarmDialog dialog = category.alarmDialogFragment;
        // the layout shows all three at first: the dialog's update leaves only the over-temperature one
        assertTrue(Screens.await(() -> dialog.doorOpenLayout != null
                && dialog.doorOpenLayout.getVisibility() == View.GONE
                && dialog.acmAlarmLayout.getVisibility() == View.GONE, 4000));
        assertEquals(View.VISIBLE, dialog.hyperpyrexiaLayout.getVisibility());

        board.send(BoardPromptsTest.frame("4500", "0000", "0000"));
        assertTrue(Screens.await(() -> !category.isAlarmDialogShowing(), 6000));
    }
}
