/*
 * Packet with mode 0x10 and checksum 2. Length is 0x2002 for type 0, otherwise 0x2003, and the
 * payload is multiple as four bytes.
 */
package protocol.params;

import app.packet2.DefaultPacket;
import app.startup.ByteUtils;

public final class CoinModePara extends DefaultPacket {

    public CoinModePara(int type, int multiple) {
        mode = 0x10;
        checksum = 2;
        length = type == 0 ? (short) 0x2002 : (short) 0x2003;
        payload = ByteUtils.intToBytes4(multiple);
    }
}
