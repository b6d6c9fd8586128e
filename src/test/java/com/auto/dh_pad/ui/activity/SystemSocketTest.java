package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.auto.dh_pad.net.ws.WsService;
import command.CommandRegistry;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import standin.ServerStandIn;
import standin.StandInRule;

/** The system socket to the server stand-in, its 60 s reconnect check, heartbeats and status report. */
@RunWith(RobolectricTestRunner.class)
public class SystemSocketTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private SystemSocket socket;

    @Before
    public void registered() {
        SystemSocket.storeRegistration("ACME-JM0000001-110115-00000-00", "1001");
        socket = new SystemSocket();
    }

    @After
    public void close() {
        socket.close();
    }

    @Test
    public void connectsThroughTheCheckThenHeartbeatsAndReportsStatusOnce() throws Exception {
        ServerStandIn standIn = server.server();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(WsService.class.getName(), started.getComponent().getClassName());

        // the server is not up yet: the first connection fails and the 60 s check opens it again
        standIn.refuseSystemSockets(true);
        WsService service = socket.start();
        // the refused socket fails (state -1) and the manager does not retry by itself
        assertTrue(Screens.await(() -> service.connection.state == -1, 5000));
        assertEquals(1, standIn.requestCount("/systemSocket/1001"));
        standIn.refuseSystemSockets(false);
        socket.advance(60);
        assertTrue(Screens.await(() -> CommandRegistry.connected && standIn.systemSocket("1001") != null, 5000));
        assertEquals("wlz", standIn.systemSocket("1001").protocol);
        SystemSocket.awaitTimer("doHeartbeat");

        socket.advance(60);
        assertTrue(Screens.await(() -> standIn.received("1001", "HEARTBEAT_CLIENT").size() == 1
                && standIn.received("1001", "EQUIPMENT_STATUS_CLIENT").size() == 1, 5000));
        // no production board on this host: the device reports itself offline
        assertEquals("OFFLINE", standIn.received("1001", "EQUIPMENT_STATUS_CLIENT").get(0)
                .getAsJsonObject("entity").get("status").getAsString());

        socket.advance(60);
        assertTrue(Screens.await(() -> standIn.received("1001", "HEARTBEAT_CLIENT").size() == 2, 5000));
        assertEquals("an unchanged status is not sent again", 1, standIn.received("1001", "EQUIPMENT_STATUS_CLIENT").size());
    }
}
