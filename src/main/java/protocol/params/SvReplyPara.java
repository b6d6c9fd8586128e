/*
 * Packet preset to checksum 2 and length 2, holding a version string that toString prints quoted,
 * with the status.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class SvReplyPara extends DefaultPacket {

    public String version;

    public SvReplyPara() {
        checksum = 2;
        length = 2;
    }


    @Override
    public String toString() {
        return "SVReplyPara{" +
                "version='" + version + '\'' +
                ", resultCode=" + status +
                '}';
    }
}
