/*
 * Packet preset to mode 3, length 18 and checksum 1, with total and count fields.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class CountReplyPara extends DefaultPacket {

    public int total;
    public int count;


    public CountReplyPara() {
        mode = 3;
        length = 18;
        checksum = 1;
    }

}
