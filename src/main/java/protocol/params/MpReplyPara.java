/*
 * Packet preset to checksum 2 and length 4, holding a value and a decimal that toString prints
 * with the inherited status.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class MpReplyPara extends DefaultPacket {

    public int value;
    public int decimal;

    public MpReplyPara() {
        checksum = 2;
        length = 4;
    }


    @Override
    public String toString() {
        return "MPReplyPara{" +
                "value=" + value +
                ",decimal=" + decimal +
                ", resultCode=" + status +
                '}';
    }
}
