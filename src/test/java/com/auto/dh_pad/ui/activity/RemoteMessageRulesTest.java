/*
 * Verifies the system-socket message rules. Each message type tested gets a reply of its matching
 * client type and posts a QueryEvent with its own msgType. A repeated remote order opens one pay
 * page, and an order for a product without a flavour row opens none. Reboot code 4212 is refused
 * while an order id is stored and accepted after, and an unrecognised status goes to the
 * production board as a serial frame. Setup stores registration, clears the order flow and reboot
 * flag, re-arms the board watchdog, connects device 1001 and registers the Events collector;
 * teardown unregisters it, closes the socket and clears remote status, order flow and QR config.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import app.core.AppState;
import app.core.QrConfigHolder;
import app.helpers.SharedPrefs;
import app.core.ScreenRebootHelper2;
import app.event.QueryEvent;
import app.helpers.AppPrefs;
import app.protocol.CommandFrame;
import com.google.gson.JsonObject;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;
import standin.StandInRule;
import test.serial.BoardPort;

/** The rules of the server's system-socket messages (ServerMessageHandler) that remote ordering and remote control rest on. */
@RunWith(RobolectricTestRunner.class)
public class RemoteMessageRulesTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private SystemSocket socket;
    private ServerStandIn standIn;
    /**
     * One collector per test instance; it only sees events posted between its registration in
     * setup and its removal at the start of teardown.
     */
    private final Events events = new Events();

    /** What the app posts to its screens. */
    public static final class Events {
        /**
         * A copy-on-write list, so has() can iterate on the test thread while events are added
         * from another thread without a ConcurrentModificationException.
         */
        final List<QueryEvent> got = new CopyOnWriteArrayList<>();

        @Subscribe
        public void on(QueryEvent event) {
            got.add(event);
        }

        /**
         * True when a collected event has this msgType and, if message is non-null, equal message
         * text; a null message matches any text.
         */
        boolean has(int type, String message) {
            for (QueryEvent event : got) {
                if (event.getMsgType() == type && (message == null || message.equals(event.getMessage()))) {
                    return true;
                }
            }
            return false;
        }
    }

    @Before
    public void connected() throws Exception {
        SystemSocket.storeRegistration("ACME-JM0000001-110115-00000-00", "1001");
        AppPrefs.saveRemoteStatus("");
        AppState.clearOrderFlow();
        // A true left by an earlier test would fail the refusal check and pass the acceptance
        // check at once.
        ScreenRebootHelper2.rebootInProgress = false;
        // the production board's 5 s port watch starts on the real clock, before the test clock
        Screens.armProductionWatchdog();
        socket = new SystemSocket();
        standIn = server.server();
        socket.connect(standIn, "1001");
        // Registered last, after the socket is connected.
        EventBus.getDefault().register(events);
    }

    @After
    public void close() {
        EventBus.getDefault().unregister(events);
        socket.close();
        AppPrefs.saveRemoteStatus("");
        AppState.clearOrderFlow();
        // The QR config is cleared in preferences and in memory, so a later test that checks the
        // remote-order entry starts with none.
        SharedPrefs.putPref("key_remote_order_qr_config", "");
        QrConfigHolder.config = null;
    }

    /**
     * Waits for the nth EQUIPMENT_CLIENT reply, asserts exactly n arrived, and returns the last
     * one's status; after two 4212 pushes, ackStatus(2) returns the second reply's status.
     */
    private String ackStatus(int n) throws InterruptedException {
        List<JsonObject> acks = SystemSocket.sent(standIn, "1001", "EQUIPMENT_CLIENT", n);
        assertEquals(n, acks.size());
        return acks.get(n - 1).getAsJsonObject("entity").get("status").getAsString();
    }

    @Test
    public void eachServerMessageIsAckedAndPostsItsEvent() throws Exception {
        // Each push is checked for a reply of its own client type and a QueryEvent: material
        // 61441, QR 61955, control 61696 with the code as message, make 61956.
        standIn.push("1001", standIn.materialMessage("1001"));
        assertEquals(1, SystemSocket.sent(standIn, "1001", "MATERIAL_CLIENT", 1).size());
        assertTrue(Screens.await(() -> events.has(61441, null), 3000));

        standIn.push("1001", standIn.remoteQrMessage("1001", "1", "30"));
        assertEquals(1, SystemSocket.sent(standIn, "1001", "EQUIPMENT_QR_CLIENT", 1).size());
        assertTrue(Screens.await(() -> events.has(61955, null), 3000));

        standIn.push("1001", standIn.remoteControlMessage("1001", "4206"));
        assertEquals("1", ackStatus(1));
        assertTrue(Screens.await(() -> events.has(61696, "4206"), 3000));
        // The control code is kept as the current command, which the heartbeat then reports.
        assertEquals("4206", AppPrefs.getCommand());
        // the next heartbeat reports the remote maintenance status
        socket.advance(60);
        List<JsonObject> status = SystemSocket.sent(standIn, "1001", "EQUIPMENT_STATUS_CLIENT", 1);
        // The last status message is read because more than one may have been sent.
        assertEquals("MAINTENANCE", status.get(status.size() - 1).getAsJsonObject("entity").get("status").getAsString());

        standIn.push("1001", standIn.remoteMakeMessage("1001", "202"));
        assertEquals(1, SystemSocket.sent(standIn, "1001", "EQUIPMENT_MAKE_CLIENT", 1).size());
        assertTrue(Screens.await(() -> events.has(61956, null), 3000));
    }

    @Test
    public void aRepeatedRemoteOrderIsPaidForOnceAndOneWithoutAFlavourNot() throws Exception {
        // The identical message is pushed twice: both get replies, but only one PayActivity
        // starts, so the order is paid for once.
        String make = standIn.remoteMakeMessage("1001", "202");
        standIn.push("1001", make);
        standIn.push("1001", make);
        assertEquals(2, SystemSocket.sent(standIn, "1001", "EQUIPMENT_MAKE_CLIENT", 2).size());
        // Collects the PayActivity starts seen within 3000 ms.
        assertEquals(1, SystemSocket.started(PayActivity.class, 3000).size());

        // Hot chocolate has no flavour (materialType "1") row: acked, but no pay page
        standIn.push("1001", standIn.remoteMakeMessage("1001", "203"));
        // Product 203 is still acked, as the third make reply, yet starts no pay page.
        assertEquals(3, SystemSocket.sent(standIn, "1001", "EQUIPMENT_MAKE_CLIENT", 3).size());
        assertEquals(0, SystemSocket.started(PayActivity.class, 3000).size());
    }

    @Test
    public void rebootIsRefusedWhileAnOrderRunsAndAcceptedAfter() throws Exception {
        // A stored order id makes an order count as running.
        AppState.saveOrderId("DH-running", "test");
        standIn.push("1001", standIn.remoteControlMessage("1001", "4212"));
        // Status "2" refuses the reboot; after 3 s of looper time no reboot has begun.
        assertEquals("2", ackStatus(1));
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertFalse(ScreenRebootHelper2.rebootInProgress);

        // With the order flow cleared, the same code gets "1".
        AppState.clearOrderFlow();
        standIn.push("1001", standIn.remoteControlMessage("1001", "4212"));
        assertEquals("1", ackStatus(2));
        // two seconds later the app's root shell (stubs/bin/su under tests) is asked to reboot
        assertTrue(Screens.await(() -> {
            // Advances the looper clock in 500 ms steps because the reboot runs on a delay, which
            // await's plain idle() would never reach.
            shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
            return ScreenRebootHelper2.rebootInProgress;
        }, 5000));
        // Accepting the reboot leaves the stored command empty.
        assertEquals("", AppPrefs.getCommand());
    }

    @Test
    public void anyOtherStatusGoesToTheProductionBoard() throws Exception {
        // Opens a simulated board on ttyUSB12 and waits up to 12 s for SerialManager to open it,
        // helped by the watchdog re-armed in setup.
        try (BoardPort board = new BoardPort("ttyUSB12")) {
            app.production.SerialManager acm = app.production.SerialManager.getInstance();
            assertTrue(Screens.await(() -> acm.serialOpened, 12000));
            // "0002" is none of the screen or reboot codes; it is acked with "1" and forwarded to
            // the board.
            standIn.push("1001", standIn.remoteControlMessage("1001", "0002"));
            assertEquals("1", ackStatus(1));
            // Waits up to 5000 ms for a frame that starts with the three given bytes.
            byte[] frame = board.await(new byte[] {0x6A, 0x48, 0x41}, 17, 5000);
            assertNotNull("the status reaches the board as a 4841 frame", frame);
            // The frame's first parameter carries the status code unchanged.
            assertEquals("0002", CommandFrame.parse(frame).params.get(0).paramValue);
        }
    }
}
