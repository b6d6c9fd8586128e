package com.auto.dh_pad.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import app.startup.ByteUtils;
import app.vending.PayEntity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.ServerStandIn;
import standin.StandInRule;
import test.serial.BoardPort;

/**
 * J12 (card on the POS board /dev/ttyS2) and J13 (cash with coin change by the EvreVex hopper on
 * /dev/ttyS3), posVendor 0, from PayActivity to ProductionActivity; the boards are played from the
 * other end of their ports and the server stand-in records the payment report.
 */
@RunWith(RobolectricTestRunner.class)
public class CardCashPaymentTest {
    @Rule
    public final StandInRule server = new StandInRule();

    static final String DEVICE = "ACME-JM0000001-110115-00000-00";

    /** A POS board frame: AA, length, 01, BF CD, sub, 00, payload, xor of length..payload, DD. */
    static byte[] posFrame(int sub, byte... payload) {
        byte[] frame = new byte[payload.length + 9];
        frame[0] = (byte) 0xAA;
        frame[1] = (byte) (payload.length + 6);
        frame[2] = 1;
        frame[3] = (byte) 0xBF;
        frame[4] = (byte) 0xCD;
        frame[5] = (byte) sub;
        System.arraycopy(payload, 0, frame, 7, payload.length);
        frame[frame.length - 2] = ByteUtils.checksum(Arrays.copyOfRange(frame, 1, frame.length - 2));
        frame[frame.length - 1] = (byte) 0xDD;
        return frame;
    }

    static byte[] concat(byte[] a, byte... b) {
        byte[] out = Arrays.copyOf(a, a.length + b.length);
        System.arraycopy(b, 0, out, a.length, b.length);
        return out;
    }

    static void startPay(int payWay, float price) {
        PayEntity entity = new PayEntity("m1", "sweet", "A1", "", "", "", payWay, price, "201", DEVICE, "1001", "");
        Robolectric.buildActivity(PayActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("intent_pay_entity", entity)).setup();
    }

    /** The app's next frame to the POS board with this sub-command, while the main looper runs. */
    static byte[] awaitPos(BoardPort board, int sub, int length, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            Screens.await(() -> false, 100);
            byte[] frame = board.await(new byte[]{(byte) 0xAA, (byte) (length - 3), 1, (byte) 0xBF, (byte) 0xCD, (byte) sub}, length, 100);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    static JsonObject content(ServerStandIn standIn, ServerStandIn.Report report) {
        JsonObject body = JsonParser.parseString(report.body).getAsJsonObject();
        return JsonParser.parseString(standIn.decrypt(body.get("dataValue").getAsString())).getAsJsonObject();
    }

    @Test
    public void cardPaymentOnThePosBoardGoesToProduction() throws Exception {
        ServerStandIn standIn = server.server();
        try (BoardPort pos = new BoardPort("ttyS2")) {
            startPay(3, 12.5f);

            // apply-collect: onlyCode (4 bytes) then the amount in cents, low byte first
            byte[] apply = awaitPos(pos, 6, 17, 15000);
            assertNotNull("apply-collect reaches the board", apply);
            assertEquals(1250, ByteUtils.bytesToLong(new byte[]{apply[14], apply[13], apply[12], apply[11]}));
            byte[] code = Arrays.copyOfRange(apply, 7, 11);

            pos.send(posFrame(6, code));
            // the card is paid: the board reports the amount with its own code
            byte[] boardCode = {0x21, 0x43, 0x65, 0x07};
            pos.send(posFrame(3, concat(concat(boardCode, (byte) 3), apply[11], apply[12], apply[13], apply[14])));

            byte[] ack = awaitPos(pos, 3, 13, 5000);
            assertNotNull("the amount report is acknowledged", ack);
            assertArrayEquals(boardCode, Arrays.copyOfRange(ack, 7, 11));

            Intent next = Screens.nextStarted(10000);
            assertNotNull(next);
            assertEquals(ProductionActivity.class.getName(), next.getComponent().getClassName());
            ServerStandIn.Report report = standIn.reports("payment/pay/posPayCallback").get(0);
            assertEquals("3", content(standIn, report).get("payWay").getAsString());
            assertEquals("12.5", content(standIn, report).get("payAmount").getAsString());
            assertTrue(report.body.contains("\"tradeNo\":\"" + 0x07654321L + "\""));
        }
    }

    static void assertArrayEquals(byte[] expected, byte[] actual) {
        org.junit.Assert.assertArrayEquals(expected, actual);
    }
}
