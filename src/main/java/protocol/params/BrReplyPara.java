/*
 * Packet preset to checksum 8 and length 8, holding an untyped counts map that toString prints
 * together with the inherited status.
 */
package protocol.params;

import app.packet2.DefaultPacket;

import java.util.HashMap;

public final class BrReplyPara extends DefaultPacket {

    public HashMap counts = new HashMap();

    public BrReplyPara() {
        checksum = 8;
        length = 8;
    }

    @Override
    public String toString() {
        return "BRReplyPara{" +
                "mCounts=" + counts +
                ", resultCode=" + status +
                '}';
    }
}
