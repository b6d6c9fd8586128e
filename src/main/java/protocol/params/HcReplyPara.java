/*
 * Packet preset to checksum 2 and length 1. It holds a version, a code string and five with-flags.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class HcReplyPara extends DefaultPacket {

    public int version;
    public boolean withCoin, withCash, withPos, withPulse, withIdentify;
    public String code;

    public HcReplyPara() {
        checksum = 2;
        this.length = 1;
    }

    @Override
    public String toString() {
        // The printed labels differ from the field names in places; for example, withPos prints as
        // withPOS and the class as HCReplyPara.
        return "HCReplyPara{" +
                "version=" + version +
                ", withCoin=" + withCoin +
                ", withCash=" + withCash +
                ", withPOS=" + withPos +
                ", withPulse=" + withPulse +
                ", withIdentify=" + withIdentify +
                ", code='" + code + '\'' +
                ", resultCode='" + status + '\'' +
                '}';
    }
}
