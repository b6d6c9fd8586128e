/*
 * Follows remote ordering on an open catalogue. A material message makes the catalogue reload its
 * products, and a remote QR message shows the remote-order entry and saves its config. Tapping the
 * entry opens a QR dialog that closes once its show time passes. A remote make message then starts
 * one PayActivity carrying the order id and a pay entity. Setup clears the QR config both in
 * preferences and in QrConfigHolder so the entry starts hidden.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import java.util.List;
import android.view.View;
import app.core.QrConfigHolder;
import app.helpers.AppPrefs;
import app.helpers.SharedPrefs;
import app.vending.PayEntity;
import com.google.gson.JsonParser;
import navigation.ActivityManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import standin.ServerStandIn;
import standin.StandInRule;

/** Remote ordering (and MATERIAL_SERVER) over the system socket: the QR entry and dialog on the catalogue, then an order paid elsewhere. */
@RunWith(RobolectricTestRunner.class)
public class RemoteOrderTest {
    @Rule
    public final StandInRule server = new StandInRule();
    private SystemSocket socket;

    @Before
    public void registered() {
        EventBus.getDefault().removeAllStickyEvents();
        SystemSocket.storeRegistration("ACME-JM0000001-110115-00000-00", "1001");
        AppPrefs.saveRemoteStatus("");
        // Both copies of the QR config are cleared; either one left over could show the entry and
        // fail the GONE check.
        SharedPrefs.putPref("key_remote_order_qr_config", "");
        QrConfigHolder.config = null;
        socket = new SystemSocket();
    }

    @After
    public void close() {
        socket.close();
    }

    @Test
    public void qrEntryAndDialogShowThenARemoteOrderStartsPayment() throws Exception {
        ServerStandIn standIn = server.server();
        CategoryActivity category = SystemSocket.openCategory().get();
        socket.connect(standIn, "1001");
        // Before any QR message the remote-order entry is hidden.
        assertEquals(View.GONE, category.mLayoutRemoteOrderEntry.getVisibility());

        // the catalogue changed on the server: acked, and the catalogue loads its products again
        int loads = standIn.requestCount("system/equipment/product/list");
        // loads is the product-list count before this push, so the wait passes only on a reload
        // the push caused.
        standIn.push("1001", standIn.materialMessage("1001"));
        assertEquals(1, SystemSocket.sent(standIn, "1001", "MATERIAL_CLIENT", 1).size());
        assertTrue(Screens.await(() -> standIn.requestCount("system/equipment/product/list") > loads, 5000));

        // The last argument, "5", is the show time checked below: still open after 4 s, closed
        // after 5.
        standIn.push("1001", standIn.remoteQrMessage("1001", "1", "5"));
        assertTrue(Screens.await(() -> category.mLayoutRemoteOrderEntry.getVisibility() == View.VISIBLE, 5000));
        assertEquals("Order by phone", category.mTvRemoteOrderTitle.getText().toString());
        assertEquals(1, SystemSocket.sent(standIn, "1001", "EQUIPMENT_QR_CLIENT", 1).size());
        // The saved config holds the dialog title "Scan to order", while the entry shows "Order by
        // phone".
        assertTrue(SharedPrefs.getPref("key_remote_order_qr_config", "").contains("Scan to order"));

        category.mLayoutRemoteOrderEntry.performClick();
        assertTrue(category.remoteOrderQrDialog.isShowing());
        assertEquals("Scan to order", category.remoteOrderDialogTitle.getText().toString());
        // Waits until the dialog's RemoteOrderQrTimer exists; advancing before it is armed would
        // leave the dialog open.
        SystemSocket.awaitTimer("RemoteOrderQrTimer");
        socket.advance(4);
        assertTrue("open before showTime ends", category.remoteOrderQrDialog.isShowing());
        socket.advance(1);
        assertFalse("closed after showTime (5 s)", category.remoteOrderQrDialog.isShowing());

        String make = standIn.remoteMakeMessage("1001", "201");
        // The order id is read from the pushed message's entity so it can be matched against the
        // pay Intent.
        String orderId = JsonParser.parseString(make).getAsJsonObject().getAsJsonObject("entity").get("orderId").getAsString();
        standIn.push("1001", make);
        List<Intent> pay = SystemSocket.started(PayActivity.class, 3000);
        assertEquals("the paid order starts its payment page once", 1, pay.size());
        assertEquals(orderId, pay.get(0).getStringExtra(ActivityManager.INTENT_ORDER_ID));
        PayEntity entity = (PayEntity) pay.get(0).getSerializableExtra(ActivityManager.INTENT_PAY_ENTITY);
        // Product 201 maps to taste aisle "0001".
        assertEquals("the Latte's main row, Classic", "0001", entity.getTasteAisle());
        // Exactly one make reply, matching the single pay page.
        assertEquals(1, SystemSocket.sent(standIn, "1001", "EQUIPMENT_MAKE_CLIENT", 1).size());
    }
}
