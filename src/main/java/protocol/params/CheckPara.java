/*
 * Packet preset to checksum 2, mode 3 and length 14 when flags1 is 0, otherwise 15.
 */
package protocol.params;

import app.packet2.DefaultPacket;

public final class CheckPara extends DefaultPacket {

    public int status2;

    public CheckPara(int flags1) {
        checksum = 2;
        mode = 3;
        length = flags1 == 0 ? (short) 14 : (short) 15;
    }
}
