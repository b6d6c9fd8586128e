/*
 * Opens PayActivity1 with a WeChat latte under the paused looper. It waits until the server has
 * one order and the screen holds that order id and a WebSocket manager. It then marks the order
 * paid and expects ProductionActivity with that order id while the screen finishes.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.vending.PayEntity;
import navigation.ActivityManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import standin.ServerStandIn;
import standin.StandInRule;

/** The older payment screen PayActivity1 takes a paid order to production through its own poll. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public class OlderPaymentTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private static PayEntity latte(int payWay) {
        // Price 12.5 with the given pay way; the test uses way 1.
        return new PayEntity("m1", "hot", "1", "", "", "", payWay, 12.5f,
                "1001-201", "ACME-JM0000001-110115-00000-00", "1001", "");
    }

    @Test
    public void payActivity1WechatOrderPaidGoesToProduction() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity1.class)
                .putExtra(ActivityManager.INTENT_PAY_ENTITY, latte(1));
        PayActivity1 screen = Robolectric.buildActivity(PayActivity1.class, intent).setup().get();
        assertTrue(Screens.await(() -> server.server().orders().size() == 1, 10000));
        ServerStandIn.Order order = server.server().orders().get(0);
        // The server's order is captured first; the screen's own orderId must then reach the same
        // value within 10 s.
        assertTrue(Screens.await(() -> order.orderId.equals(screen.orderId), 10000));
        assertNotNull(screen.webSocketManager);

        // markPaid must report that it found the order. From here the screen has 15 s to start
        // production through its own poll.
        assertTrue(server.server().markPaid(order.orderId));
        Intent next = Screens.nextStarted(15000);
        assertNotNull("the paid order reaches production", next);
        assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(order.orderId, next.getStringExtra(ActivityManager.INTENT_ORDER_ID));
        assertTrue(screen.isFinishing());
    }
}
