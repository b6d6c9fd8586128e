/*
 * Packet with mode 6 and length 0x1003 whose checksum field holds 1 for success and 0 for failure.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class ResultReplyPara extends DefaultPacket {

    public ResultReplyPara(boolean isSuccess) {
        mode = 6;
        checksum = (short) (isSuccess ? 1 : 0);
        length = 0x1003;
    }

    @Override
    public String toString() {
        return "ResultReplyPara{" +
                "resultCode=" + status +
                '}';
    }
}
