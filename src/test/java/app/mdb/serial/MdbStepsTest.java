/*
 * Drives the shared MDB serial manager against a simulated board on /dev/ttyS4. It checks, per
 * register, the frames the board received and the values parsed from the board's answers. Each
 * test opens a fresh MdbBoard and connects, and most then cancel the delayed connect-time reads so
 * those reads do not mix with the test's own requests. Steps are then called directly, through
 * StartPaymentTask, through the port watchdog or through the test screen's button. The manager and
 * PaymentFlowManager keep static state, so teardown stops their timers and clears the flow before
 * the board is closed.
 */
package app.mdb.serial;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.helpers.TimerManager;
import protocol.params.CheckPara;
import protocol.params.MpReplyPara;
import protocol.params.PmReplyPara;
import protocol.params.SvReplyPara;
import protocol.params.TwoIntReplyPara;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import test.serial.MdbBoard;

/**
 * The MDB board's steps with the board played on /dev/ttyS4: each step's request frame, the
 * parsing of the board's answer, a step the board does not answer, and the port watchdog.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class MdbStepsTest {

    /**
     * Replaced in the watchdog test, so teardown closes whichever board is current at the end.
     */
    private MdbBoard board;
    /**
     * One instance is shared by every test, so its port and flags carry over from one test to the
     * next unless they are reset.
     */
    private final MdbSerialManager mdb = MdbSerialManager.INSTANCE;

    @Before
    public void plugIn() throws Exception {
        board = new MdbBoard();
    }

    @After
    public void unplug() throws Exception {
        // Named timers started by connect and by the payment flow would otherwise fire into the
        // next test's board.
        TimerManager.getInstance().cancelTimer("DelayReadMDBInfo");
        TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollAmount");
        TimerManager.getInstance().cancelTimer("MDBPaymentFlowManager-PollChange");
        // The flow state is static, so a test that starts or fails a flow leaves it set unless it
        // is cleared here.
        PaymentFlowManager.flowActive = false;
        PaymentFlowManager.callback = null;
        board.close();
    }

    @Test
    public void eachStepSendsItsFrameAndReadsTheAnswer() throws Exception {
        assertTrue(mdb.connect("/dev/ttyS4", 9600));
        // at connect: version, minimum payout and both pulse balances are read; channel 0 is set to
        // the settings' coin unit x100 and channel 1 to 10 when the board holds other values
        board.pulseBalance[1] = 20;
        // pulseBalance[1] was set to 20, so connect has to write channel 1 back to 10 through
        // register 0x1001. waitFor keeps idling the main looper so the delayed reads get to run.
        waitFor(() -> board.to(0x1001).size() == 1, 8000);
        assertEquals(1, board.to(0x0002).size());
        assertEquals(1, board.to(0x0004).size());
        assertEquals(1, board.to(0x000E).size());
        assertEquals(10, board.pulseBalance[1]);
        // The sleep gives a repeat of the reads time to happen before the count is checked again.
        Thread.sleep(3500);
        assertEquals("the connect-time reads run once", 1, board.to(0x0002).size());

        // the first command of a board checks its version (HC) and sets its clock (ST)
        assertFrame(board.to(0x0001).get(0), 0xE1, 0x03, 0x00, 0x01, 0x00, 0x02);
        // The clock frame written to 0x2005 must carry 8 data bytes.
        assertEquals(8, board.to(0x2005).get(0).data.length);

        MdbResult<SvReplyPara> version = mdb.execute("getSoftwareVersion", PayoutStatusRequestFactory.INSTANCE, PayoutStatusHandler.INSTANCE);
        assertEquals("01020304", version.data.version);
        MdbResult<MpReplyPara> min = mdb.getMinPayoutAmount();
        // A value of 1 with 2 decimals, that is 0.01.
        assertEquals(1, min.data.value);
        assertEquals(2, min.data.decimal);
        MdbResult<CheckPara> pulse = mdb.queryPulseBalance(1);
        // Each plain read frame is 0xE1, 0x03, the two register bytes, then 0x00, 0x02.
        // assertFrame needs these to be the whole frame apart from its last two bytes.
        assertFrame(last(0x000F), 0xE1, 0x03, 0x00, 0x0F, 0x00, 0x02);
        assertEquals(10, pulse.data.status2);

        // STEP1 set pay channel, STEP2 init payment
        assertTrue(mdb.execute("setPayChannel", new ReadBalanceRequestFactory(2), ReadBalanceHandler.INSTANCE).success);
        assertFrame(last(0x1007), 0xE1, 0x06, 0x10, 0x07, 0x00, 0x02);
        assertTrue(mdb.execute("initPayment", new PosCommandRequestFactory(1, 350), PosCommandHandler.INSTANCE).success);
        // Channel 1 appears as 0x00 0x01 and the amount as 0x00 0x00 0x01 0x5E, since 350 =
        // 0x015E.
        assertFrame(last(0x2004), 0xE1, 0x10, 0x20, 0x04, 0x00, 0x03, 0x06, 0x00, 0x01, 0x00, 0x00, 0x01, 0x5E);

        // STEP3 the paid amount: pay type in the low bits, cancel in bits 6-4, 3-byte amount
        board.payFlags = 0x31;
        // 0x31 is binary 0011 0001: the low bits give payType 1 and bits 6-4 give 3, which the
        // reply exposes as reserve2.
        board.paid = 0x012345;
        MdbResult<PmReplyPara> amount = mdb.getPayAmount();
        assertFrame(last(0x0003), 0xE1, 0x03, 0x00, 0x03, 0x00, 0x02);
        assertEquals(1, amount.data.payType);
        assertEquals(3, amount.data.reserve2);
        assertEquals(0x012345, amount.data.multiple);

        // STEP4 sell result, STEP5 change, STEP6 change status, STEP7 payment result
        assertTrue(mdb.notifyResult(true).success);
        assertFrame(last(0x1003), 0xE1, 0x06, 0x10, 0x03, 0x00, 0x01);
        assertTrue(mdb.changeBalance(150).success);
        // 150 = 0x96, so the amount is written as the four bytes 0x00 0x00 0x00 0x96.
        assertFrame(last(0x2001), 0xE1, 0x10, 0x20, 0x01, 0x00, 0x02, 0x04, 0x00, 0x00, 0x00, 0x96);
        board.changeStatus = 2;
        MdbResult<TwoIntReplyPara> change = mdb.execute("getChangeStatus", CashStatusRequestFactory.INSTANCE, CashStatusHandler.INSTANCE);
        assertFrame(last(0x0005), 0xE1, 0x03, 0x00, 0x05, 0x00, 0x02);
        // The first value is the status the board was set to, and the second is the amount passed
        // to changeBalance above.
        assertEquals(2, change.data.first);
        assertEquals(150, change.data.second);
        assertTrue(mdb.notifyPayment(false).success);
        assertFrame(last(0x1002), 0xE1, 0x06, 0x10, 0x02, 0x00, 0x01);
    }

    @Test
    public void anAnswerThatComesInTwoPiecesIsReadWhole() throws Exception {
        assertTrue(mdb.connect("/dev/ttyS4", 9600));
        TimerManager.getInstance().cancelTimer("DelayReadMDBInfo");
        board.splitAnswers = true;
        MdbResult<MpReplyPara> min = mdb.getMinPayoutAmount();
        assertTrue(min.errorMessage, min.success);
        assertEquals(2, min.data.decimal);
        MdbResult<SvReplyPara> version = mdb.execute("getSoftwareVersion", PayoutStatusRequestFactory.INSTANCE, PayoutStatusHandler.INSTANCE);
        assertEquals("01020304", version.data.version);
    }

    @Test
    public void aStepTheBoardDoesNotAnswerEndsTheFlow() throws Exception {
        assertTrue(mdb.connect("/dev/ttyS4", 9600));
        TimerManager.getInstance().cancelTimer("DelayReadMDBInfo");
        // Register 0x2004 never gets an answer, so initPayment, the second step, runs out on every
        // try.
        board.silent.add(0x2004);
        List<String> failed = new CopyOnWriteArrayList<>();
        PaymentCallback callback = new PaymentCallback() {
            @Override
            public void onVerifying(String message) {
            }

            @Override
            public void onStepFailed(String step, int code, String message) {
                failed.add(step + ":" + code);
            }
        };
        // onFinish runs on the test thread, and all tries of initPayment are made before it
        // returns, so the count can be asserted at once.
        new StartPaymentTask(1, 300, callback).onFinish();
        // initPayment is tried three times, then StepFailedTask ends the flow on the main thread
        assertEquals(3, board.to(0x2004).size());
        // failed stays empty until the main looper is idled, which waitFor does every 20 ms.
        waitFor(() -> !failed.isEmpty(), 3000);
        assertTrue(failed.get(0), failed.get(0).startsWith("initPayment:"));
        assertFalse(PaymentFlowManager.flowActive);
        assertNull(PaymentFlowManager.callback);
        assertTrue("no amount polling after a failed step", board.to(0x0003).isEmpty());
    }

    @Test
    public void theWatchdogReconnectsALostPort() throws Exception {
        // Closing the board first makes connect fail, so only the watchdog can open the port.
        board.close();
        assertFalse(mdb.connect("/dev/ttyS4", 9600));
        TimerManager.getInstance().cancelTimer("DelayReadMDBInfo");
        board = new MdbBoard();
        // 0x06 (binary 110) sets two hardware bits, and the assertions below expect these to
        // enable POS and cash but not pulse.
        board.hwBits = 0x06;
        // Calling the watchdog's onFinish directly stands for one firing of its timer.
        PollTask.WATCHDOG.onFinish();
        assertTrue(MdbSerialManager.serialPort.isOpen());
        assertTrue(MdbSerialManager.withPos);
        assertTrue(MdbSerialManager.withCash);
        assertFalse(MdbSerialManager.withPulse);
    }

    @Test
    public void testScreenSendsTheCommandItsButtonNamesAndShowsTheAnswer() throws Exception {
        assertTrue(mdb.connect("/dev/ttyS4", 9600));
        TimerManager.getInstance().cancelTimer("DelayReadMDBInfo");
        // Pay type 1 and 420 paid should show in the button's log line as Cash(1) and
        // multiple=420.
        board.payFlags = 0x01;
        board.paid = 420;
        com.auto.dh_pad.ui.activity.TestMDBActivity screen =
                org.robolectric.Robolectric.buildActivity(com.auto.dh_pad.ui.activity.TestMDBActivity.class).setup().get();
        screen.btnQueryAmount.performClick();
        assertFrame(last(0x0003), 0xE1, 0x03, 0x00, 0x03, 0x00, 0x02);
        String log = screen.tvLog.getText().toString();
        assertTrue(log, log.contains("getPayAmount => payType=Cash(1), multiple=420"));
        assertTrue(log, log.contains("getPayAmount => success"));
    }

    /**
     * Returns the newest request to register, and fails with the register named in hex when none
     * arrived.
     */
    private MdbBoard.Request last(int register) {
        List<MdbBoard.Request> all = board.to(register);
        assertFalse("no request to register " + Integer.toHexString(register), all.isEmpty());
        return all.get(all.size() - 1);
    }

    /**
     * Compares the whole frame except its last two bytes with head, so head must list every other
     * byte. The bytes are given as ints so values such as 0xE1 need no casts, and the failure
     * message shows the full frame.
     */
    private static void assertFrame(MdbBoard.Request request, int... head) {
        assertNotNull(request);
        byte[] expected = new byte[head.length];
        for (int i = 0; i < head.length; i++) {
            expected[i] = (byte) head[i];
        }
        assertArrayEquals(Arrays.toString(request.frame), expected, Arrays.copyOf(request.frame, request.frame.length - 2));
    }

    /**
     * Polls done every 20 ms and idles the main looper each time, because in PAUSED looper mode
     * posted tasks and timers only run when it is idled. It fails once timeoutMs has passed.
     */
    static void waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out after " + timeoutMs + " ms", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
