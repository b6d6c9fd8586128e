/*
 * Decodes the data bytes of a validated serial reply into a caller-supplied reply object. It also
 * serves as a timer callback that forces an order cancel when the MDB cancel flow runs too long.
 * kind picks the reply layout, and device and target are cast to different types per role, so one
 * instance serves either parse or onFinish, never both.
 */
package app.serial2;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.startup.ByteUtils;

import com.auto.dh_pad.ui.activity.PayActivity;

import protocol.params.BrReplyPara;
import protocol.params.MpReplyPara;
import protocol.params.PmReplyPara;

import java.util.Objects;

public final class ParamParser implements SerialBase.ResponseParser, TimerManager.TimerCallback {

    public final int kind;

    public final Object device;

    public final Object target;

    public ParamParser(Object device, Object target, int kind) {
        this.kind = kind;
        this.device = device;
        this.target = target;
    }

    @Override
    public final Object parse(byte[] raw) {
        switch (kind) {
            case 0: {
                SerialDevice self = (SerialDevice) device;
                PmReplyPara outParam = (PmReplyPara) target;
                Objects.requireNonNull(self);
                // Data starts at raw[3], after the address, command and length bytes that
                // readFrame checks; a shorter array throws ArrayIndexOutOfBoundsException.
                byte parameter = raw[3];
                byte[] rect = new byte[8];
                // Unpacks the byte most significant bit first, so 0xA5 gives rect =
                // {1,0,1,0,0,1,0,1}; the sign-extending shift does no harm because each pass reads
                // only the low bit.
                for (int i = 7; i >= 0; i--) {
                    rect[i] = (byte) (parameter & 1);
                    parameter >>= 1;
                }

                outParam.reserve1 = rect[0];
                // Bit 7 goes to reserve1, the low four bits become payType (copied to reserve3)
                // and bits 6 to 4 become reserve2, each by turning the bit values into text and
                // parsing it in base 2.
                outParam.reserve3 = outParam.payType = Integer.parseInt(ByteUtils.bytesToHexCompact(new byte[]{rect[4], rect[5], rect[6], rect[7]}).replace(" ", ""), 2);
                outParam.reserve2 = Integer.parseInt(ByteUtils.bytesToHexCompact(new byte[]{0, rect[1], rect[2], rect[3]}).replace(" ", ""), 2);

                // The three bytes raw[4..6] are padded with a leading zero byte before conversion.
                int lionparam5 = ByteUtils.bytesToInt(new byte[]{0, raw[4], raw[5], raw[6]});
                outParam.multiple = lionparam5;
                return outParam;
            }
            case 1: {
                SerialDevice self = (SerialDevice) device;
                BrReplyPara outParam = (BrReplyPara) target;
                Objects.requireNonNull(self);
                int len = (raw[2] & 0xFF);
                for (int i = 0; i < len; i++) {
                    int val = (raw[3 + i] & 0xFF);
                    outParam.counts.put((i + 1), val);
                }
                return outParam;
            }
            default: {
                SerialDevice self = (SerialDevice) device;
                MpReplyPara outParam = (MpReplyPara) target;
                Objects.requireNonNull(self);
                int value = ByteUtils.bytesToInt(new byte[]{raw[3], raw[4]});
                int fraction = ByteUtils.bytesToInt(new byte[]{raw[5], raw[6]});
                outParam.value = value;
                outParam.decimal = fraction;
                return outParam;
            }
        }
    }

    @Override
    public final void onFinish() {
        PayActivity self = (PayActivity) device;
        String arg = (String) target;
        // Exits quietly once payment has completed or the screen is released or finishing, so a
        // late timer does not cancel a settled order.
        if ((self.pollingController != null && self.pollingController.paymentDone) || self.isReleased || self.isFinishing()) return;
        AppLog.logMessage(arg + " -> MDB取消流程超时，强制取消订单, waitingMdbCancelFlow=" + self.isWaitingCancel);
        self.isWaitingCancel = false;
        self.requestCancelOrderThenNavigate(arg + "-MDB取消超时");
    }
}
