/*
 * Packet with mode 0x10, length 0x2005 and checksum 4. Its 8-byte payload is the local time read
 * from Calendar.getInstance() when the packet is constructed.
 */
package protocol.params;

import app.packet2.DefaultPacket;
import app.startup.ByteUtils;

import java.util.Calendar;

public final class TimeSyncPara extends DefaultPacket {

    public int year;
    public int month;

    public TimeSyncPara() {
        mode = 0x10;
        length = 0x2005;
        checksum = 4;
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so adding 1 gives 1 to 12; for example, March is stored as
        // 3.
        month = c.get(Calendar.MONTH) + 1;
        int day = c.get(Calendar.DAY_OF_MONTH),
                hour = c.get(Calendar.HOUR_OF_DAY),
                min = c.get(Calendar.MINUTE),
                sec = c.get(Calendar.SECOND);
        byte[] yearByte = ByteUtils.intToBytes2(year);
        // Layout: the year in two bytes, then month, day, hour, minute and second one byte each,
        // then a trailing 0.
        payload = new byte[]{
                yearByte[0], yearByte[1],
                (byte) month,
                (byte) day,
                (byte) hour,
                (byte) min,
                (byte) sec,
                0x0
        };
    }
}
