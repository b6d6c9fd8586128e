/*
 * Serializes a command into a framed byte array. getBytes first builds the body alone to compute a
 * checksum through ByteUtils. It then writes the same body again between a header byte and the
 * checksum plus a trailer byte. length and checksum are recomputed on every call, so repeated
 * calls do not accumulate.
 */
package protocol;

import java.nio.ByteBuffer;

import app.startup.ByteUtils;

import bytes.ByteSource;

public final class ControlCommand implements ByteSource {
    public byte checksum;
    public Byte optionA;
    public Byte optionB;
    public byte[] payload;
    public byte length = (byte) 4;

    @Override
    public final byte[] getBytes() {
        // length counts itself, the two fixed bytes after it, the zero byte, each present option
        // and the payload. For example, optionA plus a 3-byte payload gives 4 + 1 + 3 = 8. The sum
        // must stay at or below 127, or the byte cast wraps negative and allocation fails.
        this.length = (byte) 4;
        if (this.optionA != null) {
            this.length++;
        }
        if (this.optionB != null) {
            this.length++;
        }
        int payloadLength = 0;
        if (this.payload != null) {
            payloadLength = this.payload.length;
        }
        this.length = (byte) (this.length + payloadLength);
        // body used to compute the checksum
        ByteBuffer cmdByteBuffer = ByteBuffer.allocate(this.length + payloadLength);
        // Only length bytes are written into this buffer of length + payloadLength bytes. The rest
        // stay zero and still feed the checksum, since the full backing array is passed.
        cmdByteBuffer.put(this.length);
        cmdByteBuffer.put((byte) 1);
        cmdByteBuffer.put((byte) -65);

        Number first = this.optionA;
        if (first != null) {
            cmdByteBuffer.put(first.byteValue());
        }
        Number second = this.optionB;
        if (second != null) {
            cmdByteBuffer.put(second.byteValue());
        }
        cmdByteBuffer.put((byte) 0);

        byte[] data = this.payload;
        if (data != null && data.length != 0) {
            cmdByteBuffer.put(data);
        }

        byte[] array = cmdByteBuffer.array();
        this.checksum = ByteUtils.checksum(array);
        // full frame: 0xAA header, body, checksum, 0xDD trailer
        ByteBuffer cmdByteBuffer2 = ByteBuffer.allocate(this.length + 3);
        cmdByteBuffer2.put((byte) -86);
        cmdByteBuffer2.put(this.length);
        cmdByteBuffer2.put((byte) 1);
        cmdByteBuffer2.put((byte) -65);

        Number first2 = this.optionA;
        if (first2 != null) {
            cmdByteBuffer2.put(first2.byteValue());
        }
        Number second2 = this.optionB;
        if (second2 != null) {
            cmdByteBuffer2.put(second2.byteValue());
        }
        cmdByteBuffer2.put((byte) 0);

        byte[] data2 = this.payload;
        if (data2 != null && data2.length != 0) {
            cmdByteBuffer2.put(data2);
        }
        // The frame is length + 3 bytes: header, body, checksum and trailer. For the example above
        // that is 11 bytes.
        cmdByteBuffer2.put(this.checksum);
        cmdByteBuffer2.put((byte) -35);
        return cmdByteBuffer2.array();
    }
}
