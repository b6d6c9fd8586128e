/*
 * Packet with mode 6 and length 0x1007. The given value is narrowed to short and stored in
 * checksum.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class PayModePara extends DefaultPacket {

    public PayModePara(int value) {
        mode = 6;
        checksum = (short) value;
        length = 0x1007;
    }

}
