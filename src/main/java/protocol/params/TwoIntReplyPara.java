/*
 * Packet preset to checksum 2 and length 5 with two int fields.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class TwoIntReplyPara extends DefaultPacket {

    public int first, second;

    public TwoIntReplyPara() {
        checksum = 2;
        length = 5;
    }

}
