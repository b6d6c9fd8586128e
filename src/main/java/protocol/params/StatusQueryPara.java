/*
 * Packet with mode 3, length 0 and checksum 0. Its 4-byte payload is 0x01, 0x00, then the number 1
 * as two bytes from intToBytes2.
 */
package protocol.params;

import app.packet2.DefaultPacket;
import app.startup.ByteUtils;

public final class StatusQueryPara extends DefaultPacket {

    public int state;

    public StatusQueryPara() {
        mode = 3;
        length = 0;
        checksum = 0;
        byte[] mBs = ByteUtils.intToBytes2(1);
        payload = new byte[]{0x1, 0x0, mBs[0], mBs[1]};
    }

}
