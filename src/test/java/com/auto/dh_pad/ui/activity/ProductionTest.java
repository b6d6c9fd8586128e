/*
 * Runs ProductionActivity against a board played from a test serial port. Setup registers the
 * app's voices with Robolectric's media player, opens port ttyUSB12 and waits until the app's
 * serial manager has it open. The main test takes the latte built by the catalogue and reads the
 * 5300 frame the screen sends. It answers with an ack and step frames while checking progress,
 * ends the order with result 0001, answers each stock query and checks the stock report before
 * returning to the catalogue. Teardown closes the port and writes once more, so the app notices
 * the port is gone. The static helpers are also used by ProductionRulesTest.
 */
package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import app.production.ProductionReporter;
import app.production.SerialManager;
import app.protocol.CommandFrame;
import app.protocol.CommandParam;
import app.vending.PayEntity;
import navigation.ActivityManager;
import java.util.ArrayList;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.LooperMode;
import standin.StandInRule;
import com.auto.dh_pad.R;
import app.core.StatusReporter;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;
import static org.robolectric.Shadows.shadowOf;
import test.serial.BoardPort;

/** A paid order is made on the production board (played from its port) and reported. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
@org.robolectric.annotation.Config(qualifiers = "zh-rCN-w1024dp-h768dp-land-mdpi")
public class ProductionTest {
    @Rule
    public final StandInRule server = new StandInRule();

    private BoardPort board;

    /** Robolectric's player knows only the sounds it is told of: the app's voices, 1 s long. */
    static void voicesKnown() {
        // Each of the four voice clips is registered as 1000 ms long, so the shadow player can
        // prepare it.
        for (int raw : new int[]{R.raw.first_make, R.raw.first_make_en, R.raw.next_order_food, R.raw.next_order_food_en}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://"
                    + RuntimeEnvironment.getApplication().getPackageName() + "/" + raw), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    @Before
    public void boardOn() throws Exception {
        voicesKnown();
        board = new BoardPort("ttyUSB12");
        // The reporter instance is obtained before the port is awaited; the returned value is not
        // kept.
        ProductionReporter.getInstance();
        assertTrue("the production port opens", Screens.await(() -> SerialManager.getInstance().serialOpened, 12000));
    }

    @After
    public void boardOff() throws Exception {
        board.close();
        // the next test's board is a new port: the app notices this one is gone on its next write
        SerialManager.getInstance().sendCommand(command.CommandFactory.createTemperatureCommand());
        // The wait's result is ignored here.
        Screens.await(() -> !SerialManager.getInstance().serialOpened, 5000);
    }

    static PayEntity payEntity() {
        // Price 10, pay way 1 and a single default topping 0003.
        PayEntity entity = new PayEntity("m1", "原味", "0001", null, null, null, 1, 10f, "p1", "E1", "1001", "a1");
        ArrayList<PayEntity.MaterialBean> toppings = new ArrayList<>();
        toppings.add(new PayEntity.MaterialBean("0003", "m3"));
        entity.setDefaultMaterialList(toppings);
        return entity;
    }

    static Intent production(String orderId) {
        return new Intent(RuntimeEnvironment.getApplication(), ProductionActivity.class)
                .putExtra("intent_order_id", orderId).putExtra("intent_pay_entity", payEntity());
    }

    /** A board step frame: 53A0 with the channel, the step code and the result. */
    static byte[] step(String channel, String code, String result) {
        // Starts a 53A0 frame with the channel as its first param, then overwrites params 1 and 2
        // with the step code and result. For example, step(AAF1, 5330, 0001) is the successful end
        // used below.
        CommandFrame frame = command.CommandFactory.frame("制作命令状态", "53A0", channel);
        frame.params.set(1, new CommandParam("参数2", code, 2));
        frame.params.set(2, new CommandParam("参数3", result, 2));
        return frame.getBytes();
    }

    /** The customer's Latte of the shipped data: Vanilla, Cream and the always-added Cup, as the catalogue hands it on. */
    static PayEntity latteFromTheCatalogue() throws Exception {
        // Any sound source plays as 1000 ms here, not only the four voices.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        CategoryActivityTest.startAsRegistered();
        Intent pay = CategoryActivityTest.latteVanillaCreamByAlipay(CategoryActivityTest.catalogue());
        // The entity is taken from the pay intent the catalogue built; the catalogue screens are
        // then closed.
        PayEntity entity = (PayEntity) pay.getSerializableExtra(ActivityManager.INTENT_PAY_ENTITY);
        CategoryActivityTest.closeScreens();
        return entity;
    }

    @Test
    public void paidOrderIsMadeReportedAndTheAppReturnsToTheCatalogue() throws Exception {
        Intent paid = new Intent(RuntimeEnvironment.getApplication(), ProductionActivity.class)
                .putExtra("intent_order_id", "O-16").putExtra("intent_pay_entity", latteFromTheCatalogue());
        ProductionActivity activity = Robolectric.buildActivity(ProductionActivity.class, paid).setup().get();

        assertTrue(shadowOf(activity.mVideoPlayer).getVideoPath().endsWith("/" + R.raw.production));
        // The first-make voice must be the clip loaded on the status reporter's player.
        assertEquals(R.raw.first_make, shadowOf(StatusReporter.reporter.clipPlayer).getSourceResId());

        // the channel is claimed and the 5300 frame carries channel, flavour, topping and cup aisles
        byte[] made = board.await(new byte[]{0x6A, 0x53, 0x00}, 15, 5000);
        assertNotNull("the 5300 frame reaches the board", made);
        assertEquals("O-16", ProductionReporter.getInstance().monitorMap.get("AAF1"));
        // Bytes 5 to 12 hold channel AAF1, then 0002, 4D05 and 4D09 as the flavour, topping and
        // cup aisles.
        assertArrayEquals(new byte[]{(byte) 0xAA, (byte) 0xF1, 0x00, 0x02, 0x4D, 0x05, 0x4D, 0x09},
                java.util.Arrays.copyOfRange(made, 5, 13));

        // The ack for the channel is sent before any step.
        board.send(command.CommandFactory.createAckCommand("AAF1").getBytes());
        board.send(step("AAF1", "5302", "0000"));
        // Step 5302 raises maxProgress to 17, and step 5308 raises it to 83.
        assertTrue(Screens.await(() -> activity.presenter.maxProgress == 17, 5000));
        board.send(step("AAF1", "5308", "0000"));
        assertTrue(Screens.await(() -> activity.presenter.maxProgress == 83, 5000));

        // the result 0001 ends it, the server hears status 1, the take-away screen follows
        board.send(step("AAF1", "5330", "0001"));
        Intent result = Screens.nextStarted(8000);
        assertEquals(ProductionResultActivity.class.getName(), result.getComponent().getClassName());
        assertTrue(Screens.await(() -> !server.server().reports("updateOrderStatus").isEmpty(), 8000));
        String body = server.server().reports("updateOrderStatus").get(0).body;
        assertTrue(body, body.contains("O-16") && body.contains("\"status\":1"));
        // Result 0001 frees channel AAF1 in monitorMap.
        assertEquals(null, ProductionReporter.getInstance().monitorMap.get("AAF1"));

        // with isDeviceSelfCheck each aisle of the order is asked with 4D00 (flavour 0002 as
        // 4D0C) and every stock is reported
        java.util.Map<String, String> stock = new java.util.HashMap<>();
        // Stock answers keyed by aisle; 001A, 000B and 0003 appear in the report as 26, 11 and 3.
        stock.put("4D0C", "001A");
        stock.put("4D05", "000B");
        stock.put("4D09", "0003");
        java.util.Set<String> asked = new java.util.HashSet<>();
        // At most six rounds, ending early once the stock report arrives.
        for (int i = 0; i < 6 && server.server().reports("equipmentMaterial/add").isEmpty(); i++) {
            // Waits up to 3 s for a 17-byte 4D00 query; when none arrives, the round only waits
            // for the report.
            byte[] query = board.await(new byte[]{0x6A, 0x4D, 0x00}, 17, 3000);
            if (query != null) {
                // The queried aisle is the frame's first param. The answer echoes it and puts that
                // aisle's stock in param 2.
                String aisle = CommandFrame.parse(query).params.get(0).paramValue;
                asked.add(aisle);
                CommandFrame answer = command.CommandFactory.frame("查询命令", "4D00", aisle);
                answer.params.set(1, new CommandParam("参数2", stock.get(aisle), 2));
                board.send(answer.getBytes());
            }
            Screens.await(() -> !server.server().reports("equipmentMaterial/add").isEmpty(), 1500);
        }
        // Exactly the three aisles of the order must have been asked.
        assertEquals(stock.keySet(), asked);
        String materials = server.server().reports("equipmentMaterial/add").get(0).body;
        // Material ids 302, 303 and 304 must carry stocks 26, 11 and 3.
        for (String vanillaCreamCup : new String[]{"302\",\"equipmentStock\":\"26", "303\",\"equipmentStock\":\"11",
                "304\",\"equipmentStock\":\"3"}) {
            assertTrue(materials, materials.contains("\"materialId\":\"" + vanillaCreamCup + "\""));
        }

        // The result screen is built from the intent production started; its Continue button leads
        // back to CategoryActivity.
        ProductionResultActivity shown = Robolectric.buildActivity(ProductionResultActivity.class, result).setup().get();
        shown.mBtnContinue.performClick();
        assertEquals(CategoryActivity.class.getName(), Screens.nextStarted(5000).getComponent().getClassName());
    }
}
