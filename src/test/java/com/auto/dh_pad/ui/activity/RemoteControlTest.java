/*
 * Checks that remote-control codes pushed over the system socket move the app between screens.
 * Each test opens the catalogue, connects a SystemSocket as device 1001, pushes a control message
 * through the server rule, then waits for the activity the app starts and reads the acks it sent
 * back. 4210 leads to UnAvailableActivity with img_repose_chunjie shown and 4207 to MainActivity;
 * 4206 leads to MaintainActivity and 4211 to UnAvailableActivity with img_repose shown instead.
 * The remote status preference is emptied before and after each test so one test's code cannot
 * steer the next.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.view.View;
import app.helpers.AppPrefs;
import com.auto.dh_pad.R;
import com.google.gson.JsonObject;
import java.util.List;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;
import standin.StandInRule;

/** The server's remote control over the system socket moves the catalogue to the closed screens and back. */
@RunWith(RobolectricTestRunner.class)
public class RemoteControlTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private SystemSocket socket;

    @Before
    public void registered() {
        EventBus.getDefault().removeAllStickyEvents();
        // Stores device 1001 as registered so the app accepts messages addressed to it.
        SystemSocket.storeRegistration("ACME-JM0000001-110115-00000-00", "1001");
        // Emptied so a disable code left by an earlier test doesn't already hold the app on a
        // closed screen.
        AppPrefs.saveRemoteStatus("");
        socket = new SystemSocket();
    }

    @After
    public void close() {
        socket.close();
        AppPrefs.saveRemoteStatus("");
    }

    private static String name(Intent intent) {
        return intent == null ? null : intent.getComponent().getClassName();
    }

    @Test
    public void disableShowsTheUnavailableScreenAndResumeLeavesIt() throws Exception {
        ServerStandIn standIn = server.server();
        SystemSocket.openCategory();
        socket.connect(standIn, "1001");

        // The message is addressed to device 1001, the id the socket connected with.
        standIn.push("1001", standIn.remoteControlMessage("1001", "4210"));
        Intent unavailable = Screens.nextStarted(5000);
        assertEquals(UnAvailableActivity.class.getName(), name(unavailable));
        // Waits for the first EQUIPMENT_CLIENT reply; status "1" is the accept reply, while "2"
        // marks a refused code.
        List<JsonObject> acks = SystemSocket.sent(standIn, "1001", "EQUIPMENT_CLIENT", 1);
        assertEquals("1", acks.get(0).getAsJsonObject("entity").get("status").getAsString());
        // The accepted code is also kept as the current command.
        assertEquals("4210", AppPrefs.getCommand());

        UnAvailableActivity page = Robolectric.buildActivity(UnAvailableActivity.class, unavailable).setup().get();
        // For 4210 the page shows img_repose_chunjie.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_repose_chunjie).getVisibility());

        standIn.push("1001", standIn.remoteControlMessage("1001", "4207"));
        // 4207 leaves the unavailable screen for MainActivity.
        assertEquals(MainActivity.class.getName(), name(Screens.nextStarted(5000)));
        // Every control code gets its own reply, so there are two acks after the second push.
        assertEquals(2, SystemSocket.sent(standIn, "1001", "EQUIPMENT_CLIENT", 2).size());
    }

    @Test
    public void maintainAndPauseCodesChooseTheirScreens() throws Exception {
        ServerStandIn standIn = server.server();
        SystemSocket.openCategory();
        socket.connect(standIn, "1001");

        standIn.push("1001", standIn.remoteControlMessage("1001", "4206"));
        assertEquals(MaintainActivity.class.getName(), name(Screens.nextStarted(5000)));

        standIn.push("1001", standIn.remoteControlMessage("1001", "4211"));
        Intent unavailable = Screens.nextStarted(5000);
        assertEquals(UnAvailableActivity.class.getName(), name(unavailable));
        UnAvailableActivity page = Robolectric.buildActivity(UnAvailableActivity.class, unavailable).setup().get();
        // For 4211 img_repose is shown.
        assertEquals(View.VISIBLE, page.findViewById(R.id.img_repose).getVisibility());
        assertNotNull(page.findViewById(R.id.img_repose_chunjie));
        // img_repose_chunjie is present in the layout but GONE, the reverse of the 4210 case.
        assertEquals(View.GONE, page.findViewById(R.id.img_repose_chunjie).getVisibility());
    }
}
