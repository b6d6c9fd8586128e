package app.request;

import app.startup.ByteUtils;

import bytes.ByteSource;

import java.nio.ByteBuffer;

/**
 * Frame sent to the EvreVex coin hopper: 0xAA, length, index 1, cmd, subCmd (when set), data,
 * XOR checksum of the bytes from length through data, 0xDD. It mirrors the replies that
 * EvreVexMessageConf parses (which carry index 2). cmd 1 = login, -47 (0xD1) = coin out.
 */
public final class EvreVexRequest implements ByteSource {
    public byte cmd;
    public Byte subCmd;
    public byte[] data;

    @Override
    public final byte[] getBytes() {
        int dataLength = data != null ? data.length : 0;
        // length byte, index, cmd, optional subCmd, data
        int length = 3 + (subCmd != null ? 1 : 0) + dataLength;
        ByteBuffer body = ByteBuffer.allocate(length);
        body.put((byte) length);
        body.put((byte) 1);
        body.put(cmd);
        if (subCmd != null) {
            body.put(subCmd.byteValue());
        }
        if (dataLength != 0) {
            body.put(data);
        }
        byte[] bodyBytes = body.array();
        ByteBuffer frame = ByteBuffer.allocate(length + 3);
        frame.put((byte) -86);
        frame.put(bodyBytes);
        frame.put(ByteUtils.checksum(bodyBytes));
        frame.put((byte) -35);
        return frame.array();
    }
}
