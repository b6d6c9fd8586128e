/*
 * Exercises PayActivity against the test server. Each test opens the screen with a latte entity
 * and waits for the order the server recorded. It decrypts the order's dataValue to check pay way
 * and amount, and reads the shown code back from the image view's bitmap with ZXing to compare it
 * with the server's pay or applet URL. Payment is then ended by markPaid, the countdown or the
 * back button, and the test checks the next started intent, the closeOrder reports and the pay
 * socket's traffic. All helpers read the same rule's server, and orders pile up across screens
 * opened within one test.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.widget.ImageView;
import android.widget.TextView;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import app.config.AppLanguage;
import app.vending.PayEntity;
import com.auto.dh_pad.R;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.util.List;
import java.util.concurrent.TimeUnit;
import navigation.ActivityManager;
import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import standin.ServerStandIn;
import standin.StandInRule;

/** PayActivity takes a QR or mini-program payment against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // Glide draws the code into the view's bitmap
public class PayActivityTest {
    @Rule
    public final StandInRule server = new StandInRule();

    @Before
    public void fresh() {
        // Sticky events left on the default EventBus would be delivered again to a newly
        // registered screen, so they are cleared first.
        EventBus.getDefault().removeAllStickyEvents();
        // Fixes the currency symbol shown on the pay page.
        AppLanguage.currencyName = "¥";
    }

    private ServerStandIn standIn() {
        return server.server();
    }

    /** The entity the catalogue hands over: Latte of device 1001, 12.5, in the given pay way. */
    private static PayEntity latte(int payWay) {
        // Price 12.5 reaches the server as payAmount 1250, in hundredths.
        return new PayEntity("m1", "hot", "1", "", "", "", payWay, 12.5f,
                "1001-201", "ACME-JM0000001-110115-00000-00", "1001", "");
    }

    private static PayActivity open(int payWay) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra(ActivityManager.INTENT_PAY_ENTITY, latte(payWay));
        // setup() takes the screen through create, start and resume.
        return Robolectric.buildActivity(PayActivity.class, intent).setup().get();
    }

    /** The text of the code the page shows (QR or barcode), read back with ZXing; null if none yet. */
    private static String shownCode(PayActivity activity) {
        ImageView view = activity.mImgPayQR;
        Drawable drawable = view.getDrawable();
        // Null until a bitmap drawable is in place, for example before Glide has drawn the code.
        if (!(drawable instanceof BitmapDrawable)) {
            return null;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        // Copies the ARGB pixels row by row with stride w, the layout RGBLuminanceSource reads.
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        try {
            // decode throws when no code can be read. That becomes null, so a caller polling with
            // Screens.await simply tries again.
            return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                    new RGBLuminanceSource(w, h, pixels)))).getText();
        } catch (Exception e) {
            return null;
        }
    }

    private ServerStandIn.Order awaitOrder(int n) throws InterruptedException {
        // n is 1-based and picks the nth order recorded, so a test that opens several screens can
        // take each one's order.
        assertTrue(Screens.await(() -> standIn().orders().size() >= n, 10000));
        return standIn().orders().get(n - 1);
    }

    private static JsonObject json(String text) {
        return JsonParser.parseString(text).getAsJsonObject();
    }

    private JsonObject payContent(ServerStandIn.Order order) {
        // The request body is JSON whose dataValue holds the encrypted pay content; the server
        // decrypts it and the text is parsed as JSON again.
        return json(standIn().decrypt(json(order.requestBody).get("dataValue").getAsString()));
    }

    private ServerStandIn.Socket paySocket(String orderId) {
        // Returns the first socket of kind pay keyed by the order id, or null while none has
        // connected.
        for (ServerStandIn.Socket socket : standIn().sockets()) {
            if ("pay".equals(socket.kind) && socket.key.equals(orderId)) {
                return socket;
            }
        }
        return null;
    }

    private boolean paySocketOpen(String orderId) {
        ServerStandIn.Socket socket = paySocket(orderId);
        return socket != null && socket.isOpen();
    }

    private static void assertProduction(Intent next, String orderId, int payWay) {
        assertNotNull(next);
        assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(orderId, next.getStringExtra(ActivityManager.INTENT_ORDER_ID));
        // The pay entity travels on as a serializable extra and must keep its pay way.
        assertEquals(payWay, ((PayEntity) next.getSerializableExtra(ActivityManager.INTENT_PAY_ENTITY)).getPayWay());
    }

    private static ForegroundColorSpan[] colours(TextView text) {
        CharSequence shown = text.getText();
        // Plain text, or text without colour, yields an empty array, so a length of 0 means no
        // colour.
        return shown instanceof Spanned ? ((Spanned) shown).getSpans(0, shown.length(), ForegroundColorSpan.class)
                : new ForegroundColorSpan[0];
    }

    private List<ServerStandIn.Report> closes() {
        return standIn().reports("payment/pay/closeOrder");
    }

    @Test
    public void wechatQrIsShownAndThePaidOrderGoesToProduction() throws Exception {
        PayActivity activity = open(1);
        ServerStandIn.Order order = awaitOrder(1);
        assertEquals("payment/pay/createOrder", order.endpoint);
        assertEquals(1, payContent(order).get("payWay").getAsInt());
        assertEquals(1250, payContent(order).get("payAmount").getAsInt());
        // The code must encode the server's pay URL for this order on the server's own port.
        String codeUrl = "http://127.0.0.1:" + standIn().port() + "/pay/" + order.orderId;
        assertTrue(Screens.await(() -> codeUrl.equals(shownCode(activity)), 10000));
        assertEquals(activity.getString(R.string.scan_qr_pay_wechat), activity.mTvScanQRPay.getText().toString());
        // The pay socket must be open before payment, so the result can arrive over it.
        assertTrue(Screens.await(() -> paySocketOpen(order.orderId), 10000));

        assertTrue(standIn().markPaid(order.orderId));

        assertProduction(Screens.nextStarted(10000), order.orderId, 1);
        assertTrue(activity.isFinishing());
        // A paid order must see no close request.
        assertEquals(0, closes().size());
    }

    @Test
    public void miniProgramQrIsShownAndThePaidOrderGoesToProduction() throws Exception {
        PayActivity activity = open(0);
        ServerStandIn.Order order = awaitOrder(1);
        // Pay way 0 pre-creates the order and shows the applet URL instead of the pay URL.
        assertEquals("payment/pay/beForehandCreateOrder", order.endpoint);
        assertEquals(0, payContent(order).get("payWay").getAsInt());
        String appletUrl = "http://127.0.0.1:" + standIn().port() + "/applet/" + order.orderId;
        assertTrue(Screens.await(() -> appletUrl.equals(shownCode(activity)), 10000));
        assertTrue(Screens.await(() -> paySocketOpen(order.orderId), 10000));

        standIn().markPaid(order.orderId);

        assertProduction(Screens.nextStarted(10000), order.orderId, 0);
        // The mini-program parameters are fetched exactly once.
        assertEquals(1, standIn().requestCount("payment/pay/miniProgramParameter"));
    }

    @Test
    public void backCancelsTheOrderOnceAndGoesHome() throws Exception {
        PayActivity activity = open(2);
        ServerStandIn.Order order = awaitOrder(1);
        assertTrue(Screens.await(() -> shownCode(activity) != null, 10000));

        // Two quick presses; only one close request may reach the server.
        activity.findViewById(R.id.btn_back_previous_page).performClick();
        activity.findViewById(R.id.btn_back_previous_page).performClick();

        Intent next = Screens.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertTrue(Screens.await(() -> "CLOSED".equals(order.status), 5000));
        // Calls the countdown's end directly after the screen has already left.
        activity.orderFinish(); // the countdown's end after the back press sends no second close
        // Gives any second close 1 s to show up; the result is ignored and the count is checked
        // below.
        Screens.await(() -> closes().size() > 1, 1000);
        assertEquals(1, closes().size());
        assertEquals(order.orderId, json(closes().get(0).body).get("orderId").getAsString());
    }

    @Test
    public void countdownRunsOutColouredInItsLastSecondsAndCancels() throws Exception {
        PayActivity activity = open(1);
        ServerStandIn.Order order = awaitOrder(1);
        assertTrue(Screens.await(() -> shownCode(activity) != null, 10000));
        TextView timer = activity.mTvTimerInfo;

        // After 60 s on the looper clock, the timer must read between 20s and 30s and carry no
        // colour span.
        shadowOf(Looper.getMainLooper()).idleFor(60, TimeUnit.SECONDS);
        assertTrue(timer.getText().toString().matches("2\\ds|30s"));
        assertEquals(0, colours(timer).length);
        // 15 s later the text has exactly one span in color_F37639, and no screen has started yet.
        shadowOf(Looper.getMainLooper()).idleFor(15, TimeUnit.SECONDS);
        ForegroundColorSpan[] colour = colours(timer);
        assertEquals(1, colour.length);
        assertEquals(activity.getResources().getColor(R.color.color_F37639), colour[0].getForegroundColor());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // 20 more seconds, 95 in all, end the countdown with one close for the order and the home
        // screen.
        for (int s = 0; s < 20; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }

        Intent next = Screens.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1, closes().size());
        assertEquals("CLOSED", order.status);
    }

    @Test
    public void aLateTickThatSkipsTheLastSecondStillCancels() throws Exception {
        PayActivity activity = open(1);
        ServerStandIn.Order order = awaitOrder(1);
        assertTrue(Screens.await(() -> shownCode(activity) != null, 10000));
        // a busy main thread: the tick at 2 s left, then none before 0 s left
        activity.countdownCallback.seekTo(2400);
        activity.countdownCallback.seekTo(400);
        assertTrue(Screens.await(() -> closes().size() == 1, 10000));
        assertEquals(order.orderId, json(closes().get(0).body).get("orderId").getAsString());
    }

    @Test
    public void payErrorPageLeavesOnItsButtonOrAfterItsMinute() throws Exception {
        // Built with no intent; its back button leads to MainActivity.
        PayErrorActivity byButton = Robolectric.buildActivity(PayErrorActivity.class).setup().get();
        byButton.findViewById(R.id.btn_back_previous_page).performClick();
        assertEquals(MainActivity.class.getName(), Screens.nextStarted(2000).getComponent().getClassName());
        assertTrue(byButton.isFinishing());

        PayErrorActivity waiting = Robolectric.buildActivity(PayErrorActivity.class).setup().get();
        // After 30 s the error page shows 29s or 30s and has started nothing. 31 more one-second
        // steps, 61 s in all, send it to CategoryActivity.
        shadowOf(Looper.getMainLooper()).idleFor(30, TimeUnit.SECONDS);
        assertTrue(waiting.mTvTimerInfo.getText().toString().matches("(29|30)s"));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        for (int s = 0; s < 31; s++) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertEquals(CategoryActivity.class.getName(), Screens.nextStarted(2000).getComponent().getClassName());
        assertTrue(waiting.isFinishing());
    }

    // ---- the branches the jobs rest on ----

    @Test
    public void payWayChoosesTheOrderRequestAndTheCodeKind() throws Exception {
        // The arrays are paired by index. Way 0 uses beForehandCreateOrder and an applet URL; ways
        // 1, 2 and 4 use createOrder and a pay URL.
        int[] ways = {0, 1, 2, 4};
        String[] endpoints = {"beForehandCreateOrder", "createOrder", "createOrder", "createOrder"};
        for (int i = 0; i < ways.length; i++) {
            PayActivity activity = open(ways[i]);
            // Orders pile up across loop rounds, so round i waits for order i + 1.
            ServerStandIn.Order order = awaitOrder(i + 1);
            assertEquals("payment/pay/" + endpoints[i], order.endpoint);
            assertEquals(ways[i], payContent(order).get("payWay").getAsInt());
            String code = "http://127.0.0.1:" + standIn().port() + (ways[i] == 0 ? "/applet/" : "/pay/") + order.orderId;
            assertTrue("pay way " + ways[i], Screens.await(() -> code.equals(shownCode(activity)), 10000));
            // Way 4 shows the mLinearTongLian block and hides the scan title.
            if (ways[i] == 4) {
                // Tonglian: the code at the writer's own size, under its own title
                assertEquals(android.view.View.VISIBLE, activity.mLinearTongLian.getVisibility());
                assertEquals(android.view.View.GONE, activity.mTvScanQRPay.getVisibility());
            }
            // Each screen is finished, the looper drained and its resources released before the
            // next pay way opens.
            activity.finish();
            shadowOf(Looper.getMainLooper()).idle();
            activity.releaseResources2();
        }
    }

    @Test
    public void miniProgramError5010ReordersOnceThenClosesTheSecondOrder() throws Exception {
        // The next two pre-orders come back expired. The screen reorders once, the second order
        // fails too, and only that second order is closed before going home: 2 orders, 2 parameter
        // requests and 1 close.
        standIn().expireNextPreOrders(2);
        open(0);

        Intent next = Screens.nextStarted(15000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, standIn().orders().size());
        assertEquals(2, standIn().requestCount("payment/pay/miniProgramParameter"));
        assertEquals(1, closes().size());
        assertEquals(standIn().orders().get(1).orderId, json(closes().get(0).body).get("orderId").getAsString());
    }

    @Test
    public void orderErrorLeavesForHomeWithNothingToClose() throws Exception {
        // A disabled device makes the order request fail, so no order is recorded and nothing is
        // closed.
        standIn().setDeviceStatus(RegisterDeviceActivityTest.KNOWN, "disabled");
        PayActivity activity = open(1);

        Intent next = Screens.nextStarted(10000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertEquals(0, standIn().orders().size());
        assertEquals(0, closes().size());
    }

    @Test
    public void socketResultComesFirstWhileThePaySocketIsOpen() throws Exception {
        PayActivity activity = open(1);
        ServerStandIn.Order order = awaitOrder(1);
        assertTrue(Screens.await(() -> paySocketOpen(order.orderId), 10000));
        ServerStandIn.Socket socket = paySocket(order.orderId);
        // while the socket is open the 3 s poll asks over the socket, not over HTTP
        assertTrue(Screens.await(() -> socket.received.size() > 0, 5000));
        // The first message sent over the socket carries the order id.
        assertTrue(socket.received.get(0).contains(order.orderId));

        standIn().markPaid(order.orderId);

        assertProduction(Screens.nextStarted(10000), order.orderId, 1);
        // After success the screen has sent Accept over the socket and made no HTTP status
        // request.
        assertTrue(socket.received.contains("Accept"));
        assertEquals(0, standIn().requestCount("payment/pay/selectOrderStatus"));
        // A late poll answer for the finished payment must start nothing within 1.5 s.
        activity.showPayResultSuccess(null); // a late poll answer meets a finished payment
        assertNull(Screens.nextStarted(1500));
    }

    @Test
    public void httpPollResultComesFirstWhenThePaySocketIsDown() throws Exception {
        // With pay sockets refused, the screen must poll selectOrderStatus over HTTP; that poll is
        // awaited before paying.
        standIn().setPaySocketsDown(true);
        PayActivity activity = open(2);
        ServerStandIn.Order order = awaitOrder(1);
        assertTrue(Screens.await(() -> standIn().requestCount("payment/pay/selectOrderStatus") > 0, 8000));

        standIn().markPaid(order.orderId);

        assertProduction(Screens.nextStarted(10000), order.orderId, 2);
        // a late socket message for the same order starts nothing more
        activity.pollingController.wsListener.onMessage(standIn().paySuccessMessage(order.orderId));
        assertNull(Screens.nextStarted(1500));
    }
}
