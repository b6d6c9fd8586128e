/*
 * Packet with mode 6 and checksum 1. Length is 0x1001 on success and 0x1002 otherwise.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class PayReplyPara extends DefaultPacket {

    public PayReplyPara(boolean isSuccess) {
        mode = 6;
        checksum = 1;
        length = (short) (isSuccess ? 0x1001 : 0x1002);
    }

    @Override
    public String toString() {
        return "PayReplyPara{" +
                "resultCode=" + status +
                '}';
    }
}
