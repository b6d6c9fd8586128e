package app.production;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import app.protocol.CommandFrame;
import app.startup.ByteUtils;
import command.CommandFactory;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;

import test.serial.BoardPort;

/**
 * The production board's port: the app finds the first usable /dev/ttyUSB10..19, opens it, takes
 * the board's frames to its handler and the app's frames to the board, marks the link closed
 * when the board went away (its next write fails), and re-opens the port on its 5 s watchdog when
 * the board is back.
 */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class SerialPortsTest {

    @Test
    public void productionBoardPortIsOpenedLossIsNoticedAndPortReopened() throws Exception {
        SerialManager acm;
        List<CommandFrame> receipts = new CopyOnWriteArrayList<>();
        BoardPort board = new BoardPort("ttyUSB12");
        try {
            acm = SerialManager.getInstance();
            acm.addObserver("5300-test", receipts::add);
            waitFor(() -> acm.serialOpened, 8000);

            board.send(CommandFactory.createAckCommand("AAF1").getBytes());
            waitFor(() -> receipts.size() == 1, 3000);
            assertEquals("AAF1", receipts.get(0).params.get(0).paramValue);

            acm.sendCommand(CommandFactory.createTemperatureCommand());
            byte[] asked = board.await(new byte[]{0x6A, 0x48, 0x50}, 17, 3000);
            assertNotNull("the temperature query reaches the board", asked);
            assertNotNull(CommandFrame.parse(asked));
        } finally {
            board.close();
        }

        // the board is gone: the next write fails and the link is closed
        acm.sendCommand(CommandFactory.createTemperatureCommand());
        waitFor(() -> !acm.serialOpened, 5000);

        // the board is back: the 5 s watchdog finds the port again, re-opens it and takes its frames
        BoardPort again = new BoardPort("ttyUSB12");
        try {
            waitFor(() -> acm.serialOpened, 12000);
            // a frame and the first byte of the next come together; the next frame's rest follows
            byte[] next = CommandFactory.createAckCommand("AAF1").getBytes();
            again.send(ByteUtils.concat(CommandFactory.createAckCommand("AAF2").getBytes(), new byte[]{next[0]}));
            waitFor(() -> receipts.size() == 2, 3000);
            assertEquals("AAF2", receipts.get(1).params.get(0).paramValue);
            again.send(ByteUtils.subBytes(next, 1, next.length - 1));
            waitFor(() -> receipts.size() == 3, 3000);
            assertEquals("AAF1", receipts.get(2).params.get(0).paramValue);
        } finally {
            again.close();
            acm.removeObserver("5300-test");
        }
    }

    /** Runs the main looper (callbacks, timers) until done, for at most timeoutMs. */
    static void waitFor(BooleanSupplier done, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        while (!done.getAsBoolean()) {
            assertTrue("timed out after " + timeoutMs + " ms", System.currentTimeMillis() < end);
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
