/*
 * Packet preset to checksum 2 and length 3 with five int fields. toString prints only payType,
 * multiple and status, leaving out the three reserve fields.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class PmReplyPara extends DefaultPacket {
    public int payType,
            multiple,
            reserve1,
            reserve2,
            reserve3;

    public PmReplyPara() {
        checksum = 2;
        length = 3;
    }

    @Override
    public String toString() {
        return "PMReplyPara{" +
                "payType=" + payType +
                ", multiple=" + multiple +
                ", resultCode=" + status +
                '}';
    }
}
