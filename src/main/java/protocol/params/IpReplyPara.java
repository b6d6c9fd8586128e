/*
 * Packet preset to checksum 3, mode 0x10 and length 0x2004. Its 6-byte payload is no as two bytes
 * from shortToBytes, then multiple from intToHexBytes, left-padded with zeros to four bytes.
 */
package protocol.params;

import android.util.Log;

import app.packet2.DefaultPacket;
import app.startup.ByteUtils;

public final class IpReplyPara extends DefaultPacket {
    public short no;
    public int multiple;

    public IpReplyPara(short no, int multiple) {
        checksum = 3;
        mode = 0x10;
        length = 0x2004;
        this.no = no;
        this.multiple = multiple;
        byte[] noBs = ByteUtils.shortToBytes(this.no);
        byte[] mBs = ByteUtils.intToHexBytes(this.multiple);
        // left-pad the multiple to four bytes
        byte[] padded;
        // Example: if intToHexBytes returns the two bytes AB CD, the padded value is 00 00 AB CD.
        // Any length other than 1, 2 or 3 takes the first four bytes as they are.
        if (mBs.length == 1) {
            padded = new byte[]{0x0, 0x0, 0x0, mBs[0]};
        } else if (mBs.length == 2) {
            padded = new byte[]{0x0, 0x0, mBs[0], mBs[1]};
        } else if (mBs.length == 3) {
            padded = new byte[]{0x0, mBs[0], mBs[1], mBs[2]};
        } else {
            padded = new byte[]{mBs[0], mBs[1], mBs[2], mBs[3]};
        }
        Log.i("USDK", ByteUtils.bytesToHex(mBs) + "|" + mBs.length);
        // Only the first two bytes of noBs are used, so the payload is always six bytes long.
        payload = new byte[]{noBs[0], noBs[1],
                padded[0], padded[1], padded[2], padded[3]};

    }

    @Override
    public String toString() {
        return "IPReplyPara{" +
                "no=" + no +
                ", multiple=" + multiple +
                ", resultCode=" + status +
                '}';
    }
}
