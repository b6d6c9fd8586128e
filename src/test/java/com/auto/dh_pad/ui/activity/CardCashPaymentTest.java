package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.startup.ByteUtils;
import app.vending.PayEntity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;
import standin.StandInRule;
import test.serial.BoardPort;

/**
 * Card (on the POS board /dev/ttyS2) and cash (with coin change by the EvreVex hopper on
 * /dev/ttyS3), posVendor 0, from PayActivity to ProductionActivity; the boards are played from the
 * other end of their ports and the server stand-in records the payment report.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCashPaymentTest {
    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Robolectric clears the main looper between tests, which can strand a pending tick of an Rx
     * timer observed on the main thread (an earlier test may have ended before it ran); the
     * managers' start timers, or once their links exist their port watchdogs, are re-armed under
     * the same names as the app arms them (static blocks and CreateConnectionTask of SerialManager
     * and EvreVexSerialManager).
     */
    @org.junit.Before
    public void armSerialTimers() {
        app.helpers.TimerManager timers = app.helpers.TimerManager.getInstance();
        app.config.ConfigEntity config = app.core.OrderConfigHolder.getConfig();
        Screens.armPosWatchdog();
        if (app.serial3.EvreVexSerialManager.serialConnection.get() == null) {
            timers.scheduleUntilDone("EvreVexSerialManager-TimerStart", 5000L, new app.serial2.TaskRouter(config, 5));
        } else {
            timers.startTimer("EvreVexSerialManager-CreateSerial", 5000L, app.serial3.SerialMonitorTask.evreVex);
        }
    }

    /** Unplugs the boards and lets the app notice it (its watchdogs reopen them when plugged in again). */
    @org.junit.After
    public void unplugBoards() throws Exception {
        for (BoardPort board : boards) {
            board.close();
        }
        Screens.await(() -> !serial.SerialManager.serialOpen && !app.serial3.EvreVexSerialManager.serialOpened, 5000);
    }

    private final java.util.List<BoardPort> boards = new java.util.ArrayList<>();

    private BoardPort plug(String name) throws java.io.IOException {
        BoardPort board = new BoardPort(name);
        boards.add(board);
        return board;
    }

    static final String DEVICE = "ACME-JM0000001-110115-00000-00";

    /** A POS board frame: AA, length, 01, BF CD, sub, 00, payload, xor of length..payload, DD. */
    static byte[] posFrame(int sub, byte... payload) {
        byte[] frame = new byte[payload.length + 9];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (payload.length + 6);
        frame[2] = 1;
        frame[3] = (byte) 0xBF;
        frame[4] = (byte) 0xCD;
        frame[5] = (byte) sub;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 2] = ByteUtils.checksum(Arrays.copyOfRange(frame, 1, frame.length - 2));
        frame[frame.length - 1] = (byte) 0xDD;
        return frame;
    }

    static byte[] bytes(int... values) {
        byte[] out = new byte[values.length];
        for (int i = 0; i < values.length; i++) {
            out[i] = (byte) values[i];
        }
        return out;
    }

    static byte[] concat(byte[] a, byte... b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static org.robolectric.android.controller.ActivityController<PayActivity> controller;

    static PayActivity startPay(int payWay, float price) {
        PayEntity entity = new PayEntity("m1", "sweet", "A1", "", "", "", payWay, price, "201", DEVICE, "1001", "");
        controller = Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("intent_pay_entity", entity)).setup();
        return controller.get();
    }

    /** The app's next frame to the POS board with this sub-command, while the main looper runs. */
    static byte[] awaitPos(BoardPort board, int sub, int length, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Screens.await(() -> false, 100);
            byte[] frame = board.await(new byte[]{(byte) 0xAA, (byte) (length - 3), 1, (byte) 0xBF, (byte) 0xCD, (byte) sub}, length, 100);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    static JsonObject content(ServerStandIn standIn, ServerStandIn.Report report) {
        JsonObject body = JsonParser.parseString(report.body).getAsJsonObject();
        return JsonParser.parseString(standIn.decrypt(body.get("dataValue").getAsString())).getAsJsonObject();
    }

    @Test
    public void cardPaymentOnThePosBoardGoesToProduction() throws Exception {
        ServerStandIn standIn = server.server();
        BoardPort pos = plug("ttyS2");
        {
            assertTrue("POS board opened", Screens.await(() -> serial.SerialManager.serialOpen, 15000));
            startPay(3, 12.5f);

            // apply-collect: onlyCode (4 bytes) then the amount in cents, low byte first
            byte[] apply = awaitPos(pos, 6, 17, 15000);
            assertNotNull("apply-collect reaches the board", apply);
            assertEquals(1250, ByteUtils.bytesToLong(new byte[]{apply[14], apply[13], apply[12], apply[11]}));
            byte[] code = Arrays.copyOfRange(apply, 7, 11);

            pos.send(posFrame(6, code));
            // the card is paid: the board reports the amount with its own code
            byte[] boardCode = {0x21, 0x43, 0x65, 0x07};
            pos.send(posFrame(3, concat(concat(boardCode, (byte) 3), apply[11], apply[12], apply[13], apply[14])));

            byte[] ack = awaitPos(pos, 3, 13, 5000);
            assertNotNull("the amount report is acknowledged", ack);
            assertArrayEquals(boardCode, Arrays.copyOfRange(ack, 7, 11));

            Intent next = Screens.nextStarted(10000);
            assertNotNull(next);
            assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
            ServerStandIn.Report report = standIn.reports("payment/pay/posPayCallback").get(0);
            assertEquals("3", content(standIn, report).get("payWay").getAsString());
            assertEquals("12.5", content(standIn, report).get("payAmount").getAsString());
            assertTrue(report.body.contains("\"tradeNo\":\"" + 0x07654321L + "\""));
        }
    }

    /** A hopper frame: AA, length, index 2, cmd, body, xor of length..body, DD. */
    static byte[] hopperFrame(int cmd, byte... body) {
        byte[] frame = new byte[body.length + 6];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (body.length + 3);
        frame[2] = 2;
        frame[3] = (byte) cmd;
        System.arraycopy(body, 0, frame, 4, body.length);
        frame[frame.length - 2] = ByteUtils.checksum(Arrays.copyOfRange(frame, 1, frame.length - 2));
        frame[frame.length - 1] = (byte) 0xDD;
        return frame;
    }

    /** The note reader reports a note of this many cents (sub 3: code, pay type, amount). */
    static byte[] noteReport(int code, int cents) {
        return posFrame(3, bytes(code, 0, 0, 0, 5, cents, cents >> 8, 0, 0));
    }

    /** Plugs in both boards, waits until the app has them open and the hopper has logged in. */
    static void plugInCashBoards(BoardPort pos, BoardPort hopper) throws Exception {
        assertTrue("POS board opened", Screens.await(() -> serial.SerialManager.serialOpen, 15000));
        byte[] login = null;
        long end = System.currentTimeMillis() + 15000;
        while (login == null && System.currentTimeMillis() < end) {
            Screens.await(() -> false, 100);
            login = hopper.await(new byte[]{(byte) 0xAA, 0x0C, 1, 1}, 15, 100);
        }
        assertNotNull("the app logs in to the hopper", login);
        hopper.send(hopperFrame(1, bytes(0, 1, 0, 2, 1, 0, 0)));
        assertTrue(Screens.await(() -> app.serial3.EvreVexSerialManager.loggedIn, 5000));
    }

    /** The app's coin-out command; returns its count of coins. */
    static int awaitCoinOut(BoardPort hopper, byte[][] codeOut) throws Exception {
        byte[] out = null;
        long end = System.currentTimeMillis() + 8000;
        while (out == null && System.currentTimeMillis() < end) {
            Screens.await(() -> false, 100);
            out = hopper.await(new byte[]{(byte) 0xAA, 0x0E, 1, (byte) 0xD1, 2}, 17, 100);
        }
        assertNotNull("coin-out reaches the hopper", out);
        codeOut[0] = Arrays.copyOfRange(out, 5, 9);
        return (out[13] & 0xFF) | (out[14] & 0xFF) << 8;
    }

    /** The hopper's result: the coin-out code (6 bytes), amount, start result, coins paid out. */
    static byte[] coinOutResult(byte[] code, int paid) {
        return hopperFrame(0xD1, bytes(3, code[0], code[1], code[2], code[3], 0, 0, 0, 0, 1, paid >> 8, paid));
    }

    @Test
    public void cashPaymentWithCoinChangeGoesToProduction() throws Exception {
        ServerStandIn standIn = server.server();
        // Robolectric's media player has no decoder: it is told the length of every sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        app.serial3.EvreVexSerialManager.alarmRaised = false;
        BoardPort pos = plug("ttyS2");
        BoardPort hopper = plug("ttyS3");
        {
            plugInCashBoards(pos, hopper);
            PayActivity page = startPay(5, 3.5f);
            assertTrue("order created", Screens.await(() -> page.mHardwareController != null
                    && page.mHardwareController.cashSession != null, 10000));

            pos.send(noteReport(1, 200));
            assertTrue(Screens.await(() -> page.mTvCashHint.getText().toString().endsWith("2.0"), 5000));
            assertNotNull("the note report is acknowledged", awaitPos(pos, 3, 13, 5000));
            pos.send(noteReport(2, 500));
            assertTrue(Screens.await(() -> page.mTvCashHint.getText().toString().endsWith("7.0"), 5000));

            // 7.00 paid for 3.50: 350 cents of change, coinUnit 1.0 -> 3 coins
            byte[][] code = new byte[1][];
            assertEquals(3, awaitCoinOut(hopper, code));
            hopper.send(coinOutResult(code[0], 3));

            Intent next = Screens.nextStarted(10000);
            assertNotNull(next);
            assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
            ServerStandIn.Report report = standIn.reports("payment/pay/xjPayCallback").get(0);
            assertEquals("5", content(standIn, report).get("payWay").getAsString());
            assertEquals("3.5", content(standIn, report).get("payAmount").getAsString());
        }
    }

    /** Back on the card page (posVendor 0): the order is cancelled and the board's intake closed. */
    @Test
    public void cancellingACardPaymentCancelsTheOrderAndClosesTheBoard() throws Exception {
        ServerStandIn standIn = server.server();
        BoardPort pos = plug("ttyS2");
        assertTrue("POS board opened", Screens.await(() -> serial.SerialManager.serialOpen, 15000));
        PayActivity page = startPay(3, 9.0f);
        assertNotNull("apply-collect reaches the board", awaitPos(pos, 6, 17, 15000));

        page.mBtnBackPreviousPage.performClick();
        assertTrue(Screens.await(page::isFinishing, 5000));
        controller.pause().stop().destroy(); // the system ends the finished page
        assertNotNull("the board's intake is closed", awaitPos(pos, 2, 58, 8000));
        assertTrue(standIn.reports("payment/pay/closeOrder").get(0).body.contains(page.mOrderId));
        assertTrue(serial.SerialManager.observers.isEmpty());
        assertTrue(standIn.reports("payment/pay/posPayCallback").isEmpty());
    }

    @Test
    public void hopperShortOfCoinsPlaysMoneyLackCancelsTheOrderAndTheShortCountdownEndsThePage() throws Exception {
        ServerStandIn standIn = server.server();
        // Robolectric's media player has no decoder: it is told the length of every sound
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        app.serial3.EvreVexSerialManager.alarmRaised = false;
        BoardPort pos = plug("ttyS2");
        BoardPort hopper = plug("ttyS3");
        plugInCashBoards(pos, hopper);
        PayActivity page = startPay(5, 3.5f);
        assertTrue("order created", Screens.await(() -> page.mHardwareController != null
                && page.mHardwareController.cashSession != null, 10000));
        String orderId = page.mOrderId;

        pos.send(noteReport(1, 500));
        byte[][] code = new byte[1][];
        assertEquals(1, awaitCoinOut(hopper, code));
        // the hopper is empty: no coin out of one
        hopper.send(coinOutResult(code[0], 0));

        assertTrue(Screens.await(() -> page.isCoinMoneyLack, 5000));
        assertEquals(page.getString(com.auto.dh_pad.R.string.small_change_lack), page.mTvCashHint.getText().toString());
        assertEquals(android.view.View.VISIBLE, page.mImgPayCoinLack.getVisibility());
        assertEquals(com.auto.dh_pad.R.raw.money_lack,
                org.robolectric.Shadows.shadowOf(app.core.StatusReporter.reporter.clipPlayer).getSourceResId());
        assertTrue("the order is cancelled", Screens.await(() -> !standIn.reports("payment/pay/closeOrder").isEmpty(), 5000));
        assertTrue(standIn.reports("payment/pay/closeOrder").get(0).body.contains(orderId));
        assertTrue(standIn.reports("payment/pay/xjPayCallback").isEmpty());
        assertTrue(app.serial3.EvreVexSerialManager.alarmRaised);
        assertEquals(4, page.mResultType);

        // the short countdown (10 s on the main looper's clock) runs out; the amount was paid, so the
        // page ends 30 s later (on a clock the test moves)
        io.reactivex.schedulers.TestScheduler clock = new io.reactivex.schedulers.TestScheduler();
        io.reactivex.plugins.RxJavaPlugins.setComputationSchedulerHandler(scheduler -> clock);
        try {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(11, java.util.concurrent.TimeUnit.SECONDS);
            clock.advanceTimeBy(30, java.util.concurrent.TimeUnit.SECONDS);
            assertTrue(Screens.await(page::isFinishing, 3000));
        } finally {
            io.reactivex.plugins.RxJavaPlugins.reset();
        }
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
    }

    /** Coins paid out = overpayment / (coinUnit x 100): with coinUnit 0.5, 1.50 over is 3 coins. */
    @Test
    public void changeIsCountedInCoinsOfTheConfiguredUnit() throws Exception {
        java.io.File settings = StandInRule.settingsFile();
        String original = new String(java.nio.file.Files.readAllBytes(settings.toPath()), java.nio.charset.StandardCharsets.UTF_8);
        try {
            JsonObject json = JsonParser.parseString(original).getAsJsonObject();
            json.addProperty("coinUnit", 0.5);
            java.nio.file.Files.write(settings.toPath(), json.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
            app.core.OrderConfigHolder.loadConfig();
            app.serial3.EvreVexSerialManager.alarmRaised = false;
            BoardPort pos = plug("ttyS2");
            BoardPort hopper = plug("ttyS3");
            plugInCashBoards(pos, hopper);

            app.coin.CoinDispenser cash = new app.coin.CoinDispenser(350, null);
            assertTrue(cash.refund(150));
            byte[][] code = new byte[1][];
            assertEquals(3, awaitCoinOut(hopper, code));
            // coins already counted as returned are not paid out again
            cash.refundedCount = 3;
            assertTrue(!cash.refund(150));
        } finally {
            java.nio.file.Files.write(settings.toPath(), original.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            app.core.OrderConfigHolder.loadConfig();
        }
    }

    static void assertArrayEquals(byte[] expected, byte[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
