/*
 * Checks the frame codec through CommandFactory, CommandFrame.parse and ByteUtils. It covers the
 * CRC byte order, the 17-byte ack frame, rejection of a changed or cut frame, a function code with
 * no case of its own, and the hex and integer helpers.
 */
package app.protocol;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import app.startup.ByteUtils;
import command.CommandFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Encode/decode rules of the production-board frame: CRC-16/MODBUS, lengths, address, hex. */
@RunWith(RobolectricTestRunner.class)
public class FrameRulesTest {

    @Test
    public void crcIsModbusLowByteFirst() {
        // the standard check value of CRC-16/MODBUS over "123456789" is 0x4B37
        assertArrayEquals(new byte[]{0x37, 0x4B}, ByteUtils.crc16("123456789".getBytes(), 9));
    }

    @Test
    public void goodFrameRoundTripsAndBadCrcOrShortFrameIsRejected() {
        // The ack frame is 17 bytes. The hex check covers its first 30 hex digits, which are the
        // 15 bytes before the last two.
        byte[] bytes = CommandFactory.createAckCommand("AAF1").getBytes();
        assertEquals(17, bytes.length);
        assertEquals("6A5300050AAAF100000000000000000000".substring(0, 30), ByteUtils.toHexString(bytes).substring(0, 30));
        CommandFrame good = CommandFrame.parse(bytes);
        assertNotNull(good);
        assertEquals("6A", good.address.paramValue);
        assertEquals("5300", good.functionCode.paramValue);
        assertEquals(5, good.params.size());

        byte[] bad = bytes.clone();
        // Flipping one bit of the last byte is enough for parse to return null.
        bad[16] ^= 0x01;
        assertNull(CommandFrame.parse(bad));
        assertNull(CommandFrame.parse(ByteUtils.subBytes(bytes, 0, 16)));

        // a function code with no case of its own still names its unit and code
        byte[] other = bytes.clone();
        // Both function-code bytes are changed, then crc16 over the first 15 bytes is written into
        // bytes 15 and 16. That way only the code differs and parse still accepts the frame.
        other[1] = 0x4D;
        other[2] = (byte) 0xA0;
        System.arraycopy(ByteUtils.crc16(other, 15), 0, other, 15, 2);
        CommandFrame unknown = CommandFrame.parse(other);
        assertNotNull(unknown);
        assertEquals("6A", unknown.address.paramValue);
        assertEquals("4DA0", unknown.functionCode.paramValue);
        assertNotNull(unknown.describe());
    }

    @Test
    public void hexHelpers() {
        assertArrayEquals(new byte[]{0x0A, 0x1F}, ByteUtils.hexToBytes("0A 1F"));
        assertEquals("AA04", ByteUtils.toHexString(new byte[]{(byte) 0xAA, 0x04}));
        // 0x01 0x02 gives 1 × 256 + 2 = 258, so the first byte is the high one.
        assertEquals(258, ByteUtils.bytesToInt(new byte[]{0x01, 0x02}));
        assertEquals(0x05, ByteUtils.checksum(new byte[]{0x01, 0x04}));
    }
}
