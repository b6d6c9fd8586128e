/*
 * Drives PayActivity against a simulated MDB board under Robolectric. Setup stores a token and
 * device identity, reloads the app config from a temporary copy of the settings file with
 * posVendor switched from 0 to 1, and connects the MDB serial manager. Each payment test opens the
 * screen and waits until the board has received a 0x2004 command. It then sets the board's payment
 * fields so the board's answers complete the sale, and checks the next started screen, the
 * commands the board got and the callbacks the server recorded. Teardown closes the board and
 * reloads the unmodified settings, so the static config does not carry posVendor 1 into later
 * tests.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import app.core.OrderConfigHolder;
import app.helpers.AppPrefs;
import app.helpers.TimerManager;
import app.mdb.serial.MdbSerialManager;
import app.vending.PayEntity;
import standin.ServerStandIn;
import standin.StandInRule;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import test.serial.MdbBoard;

/**
 * With an MDB board (settings posVendor 1), a POS card payment and a cash payment with change
 * run from PayActivity through the board's steps to ProductionActivity; TestMDBActivity sends
 * the command its button names and shows the board's answer.
 */
@RunWith(RobolectricTestRunner.class)
public class MdbPayTest {
    /**
     * JUnit builds a new instance per test, so each test gets its own server whose recorded orders
     * and reports the assertions read.
     */
    @Rule
    public final StandInRule server = new StandInRule();

    /**
     * Created in setup and closed in teardown. Tests set its paid, payFlags and changeStatus
     * fields and read what was sent to it through to().
     */
    private MdbBoard board;

    @Before
    public void mdbVendorWithBoard() throws Exception {
        // Token, device info and device code go into the app's preferences before any screen is
        // built.
        AppPrefs.saveToken("token-1001");
        AppPrefs.saveDeviceInfo("{\"code\":200,\"msg\":\"ok\",\"data\":{\"equipmentId\":\"1001\","
                + "\"equipmentCode\":\"ACME-JM0000001-110115-00000-00\",\"token\":\"token-1001\"}}");
        AppPrefs.saveDeviceCode("ACME-JM0000001-110115-00000-00");
        MdbSerialManager mdb = MdbSerialManager.INSTANCE;
        // The config must hold posVendor 1 before connect and before any PayActivity is built.
        loadSettings(true);
        board = new MdbBoard();
        assertTrue(mdb.connect("/dev/ttyS4", 9600));
        // Cancels the timer registered under DelayReadMDBInfo once the port is connected.
        TimerManager.getInstance().cancelTimer("DelayReadMDBInfo");
    }

    @After
    public void back() throws Exception {
        board.close();
        // Loads the file the property points at again, restoring posVendor 0 for the next test.
        loadSettings(false);
    }

    /** The settings file with posVendor 1, read through the app's own loader (once per sandbox). */
    private static void loadSettings(boolean mdbVendor) throws Exception {
        File settings = StandInRule.settingsFile();
        if (!mdbVendor) {
            OrderConfigHolder.loadConfig();
            return;
        }
        // The replace only matches the exact text "posVendor": 0 with one space; other spacing
        // leaves the copy unchanged, and the check after loading then fails.
        String json = new String(Files.readAllBytes(settings.toPath()), StandardCharsets.UTF_8)
                .replace("\"posVendor\": 0", "\"posVendor\": 1");
        File mdb = File.createTempFile("dhpad-mdb", ".json");
        mdb.deleteOnExit();
        Files.write(mdb.toPath(), json.getBytes(StandardCharsets.UTF_8));
        // The loader reads its path from the dhpad.config property; the finally block points it
        // back at the original file even if loading throws.
        System.setProperty("dhpad.config", mdb.getPath());
        try {
            OrderConfigHolder.loadConfig();
        } finally {
            System.setProperty("dhpad.config", settings.getPath());
        }
        assertEquals(1, OrderConfigHolder.getConfig().getPosVendor());
    }

    private PayActivity startPay(int payWay) throws Exception {
        // The price 3.5 matches the 350 cents the board reports as paid in the card test, and it
        // is the amount change is counted from in the cash test.
        PayEntity entity = new PayEntity("1", "Milk", "A1", "", "", "", payWay, 3.5f, "201", "P-LATTE", "1001", "1");
        Intent intent = new Intent().putExtra("intent_pay_entity", entity);
        PayActivity page = Robolectric.buildActivity(PayActivity.class, intent).setup().get();
        // Waits up to 8 s for the first 0x2004 command. The payment fields are set only after
        // this, so the board's answers follow the started payment.
        assertTrue("initPayment reaches the board", Screens.await(() -> !board.to(0x2004).isEmpty(), 8000));
        return page;
    }

    /**
     * payType goes to the board's payFlags and paid is in cents. Returns the class name of the
     * next started screen, or null if none starts within 15 s.
     */
    private String pay(int payWay, int paid, int payType) throws Exception {
        startPay(payWay);
        board.payFlags = payType;
        board.paid = paid;
        Intent next = Screens.nextStarted(15000);
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void mdbCardPaymentGoesToProduction() throws Exception {
        // Pay way 3, with 350 cents over payType 2, must end on ProductionActivity.
        assertEquals(ProductionActivity.class.getName(), pay(3, 350, 2));
        // channel 2 (POS), 350 cents; the board is told sale and payment went well
        assertEquals(2, board.to(0x1007).get(0).value);
        assertEquals(1, board.to(0x1003).get(0).value);
        assertTrue(board.to(0x1001).size() >= 1);
        List<ServerStandIn.Report> reports = server.server().reports("posPayCallback");
        assertEquals(1, reports.size());
    }

    @Test
    public void mdbPaymentCancelledByBackEndsOnPayErrorWhichReturnsToTheCatalogue() throws Exception {
        PayActivity page = startPay(3);
        // Back is pressed while the board payment is still open.
        page.mBtnBackPreviousPage.performClick();
        // the board's payment is cancelled, then the order; after the 6 s close the error page follows
        Intent next = Screens.nextStarted(30000);
        assertNotNull(next);
        assertEquals(PayErrorActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(server.server().reports("payment/pay/closeOrder").get(0).body.contains(page.mOrderId));
        assertEquals(1, server.server().orders().size());

        Robolectric.buildActivity(PayErrorActivity.class, next).setup();
        // Moves the main looper clock 61 s so the error page's minute runs out.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertEquals(CategoryActivity.class.getName(), Screens.nextStarted(3000).getComponent().getClassName());
    }

    @Test
    public void mdbCashPaymentPaysChangeAndGoesToProduction() throws Exception {
        board.changeStatus = 2;
        // Cash: 500 cents are paid for the 3.5 price, so 150 must be left as change after the
        // single 0x2001 command.
        assertEquals(ProductionActivity.class.getName(), pay(5, 500, 1));
        assertEquals(1, board.to(0x1007).get(0).value);
        assertEquals(1, board.to(0x2001).size());
        assertEquals(150, board.changeLeft);
        assertEquals(1, server.server().reports("xjPayCallback").size());
    }
}
