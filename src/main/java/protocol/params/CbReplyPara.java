/*
 * Packet preset to checksum 2, mode 0x10 and length 0x2001 that carries a multiple.
 */
package protocol.params;

import app.packet2.DefaultPacket;
import app.startup.ByteUtils;

public final class CbReplyPara extends DefaultPacket {

    public int multiple;

    public CbReplyPara(int multiple) {
        checksum = 2;
        mode = 0x10;
        length = 0x2001;
        this.multiple = multiple;
        // The payload is the multiple as four bytes, computed once here. Changing multiple later
        // does not update it.
        payload = ByteUtils.intToBytes4(this.multiple);
    }

    @Override
    public String toString() {
        return "CBReplyPara{" +
                "multiple=" + multiple +
                ", resultCode=" + status +
                '}';
    }
}
