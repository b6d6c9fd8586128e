/*
 * Decodes three status replies, chosen by kind, from a validated frame's data bytes into the given
 * packet and returns that packet. Case 1 also writes the reported version into the shared
 * SerialDevice, so other users of that device see the value from the latest reply.
 */
package app.serial2;

import app.packet2.DefaultPacket;
import app.startup.ByteUtils;

import protocol.params.HcReplyPara;
import protocol.params.StatusQueryPara;
import protocol.params.SvReplyPara;

import java.util.Objects;

public final class StatusParser implements SerialBase.ResponseParser {

    public final int kind;

    public final SerialDevice device;

    public final DefaultPacket target;

    public StatusParser(SerialDevice device, DefaultPacket target, int kind) {
        this.kind = kind;
        this.device = device;
        this.target = target;
    }

    @Override
    public final Object parse(byte[] raw) {
        switch (kind) {
            case 0: {
                SerialDevice self = this.device;
                SvReplyPara outParam = (SvReplyPara) target;
                // A null device throws NullPointerException before any byte is read.
                Objects.requireNonNull(self);
                // Joins the hex text of the four data bytes raw[3..6] into one version string with
                // no separators.
                String version = ByteUtils.byteToHex(raw[3]) + "" +
                        ByteUtils.byteToHex(raw[4]) + "" +
                        ByteUtils.byteToHex(raw[5]) +
                        "" +
                        ByteUtils.byteToHex(raw[6]);

                outParam.version = version;

                return outParam;
            }
            case 1: {
                SerialDevice self = this.device;
                HcReplyPara outParam = (HcReplyPara) target;
                Objects.requireNonNull(self);
                byte flags = raw[3];
                outParam.version = flags;
                // Stores the signed byte value on the device as well, so values 0x80 and above
                // become negative.
                self.version = (int) flags;
                byte device = raw[4];

                byte[] rect = new byte[8];

                byte bits = device;
                // Unpacks raw[4] most significant bit first, so rect[7] is bit 0 and rect[3] is
                // bit 4.
                for (int i = 7; i >= 0; i--) {
                    rect[i] = (byte) (bits & 1);
                    bits >>= 1;
                }

                // Logged on every call, whatever the debug setting.
                self.logMessage(ByteUtils.byteToHex(device) + "|" +
                        rect[0] + "|" +
                        rect[1] + "|" +
                        rect[2] + "|" +
                        rect[3] + "|" +
                        rect[4] + "|" +
                        rect[5] + "|" +
                        rect[6] + "|" +
                        rect[7]
                );

                // Bits 0 to 4 map to the five alarm flags, with 1 meaning set; e.g. raw[4] = 0x05
                // sets only the coin and pay-system alarms. Bits 5 to 7 are only logged.
                boolean coinAcceptorDeviceAlarm = rect[7] == 1;
                boolean bigBillBoxAlarm = rect[6] == 1; //纸币器
                boolean paySystemAlarm = rect[5] == 1;
                boolean pulseDeviceAlarm = rect[4] == 1;
                boolean identifyDeviceAlarm = rect[3] == 1; //识别装置  1异常

                outParam.withCoin = coinAcceptorDeviceAlarm;
                outParam.withCash = bigBillBoxAlarm;
                outParam.withPos = paySystemAlarm;
                outParam.withPulse = pulseDeviceAlarm;
                outParam.withIdentify = identifyDeviceAlarm;
                // The two bytes raw[5..6] become a trimmed hex string, not a number.
                outParam.code = ByteUtils.bytesToHex(new byte[]{raw[5], raw[6]}).trim();
                return outParam;
            }
            default: {
                SerialDevice self = this.device;
                StatusQueryPara outParam = (StatusQueryPara) target;
                Objects.requireNonNull(self);
                // The two data bytes raw[3..4] form the state value.
                int state = ByteUtils.bytesToInt(new byte[]{raw[3], raw[4]});
                outParam.state = state;
                return outParam;
            }
        }
    }
}
