/*
 * Decodes three more serial reply layouts, selected by kind, into caller-supplied reply objects.
 * It also acts as an upload-progress logger and as a timer callback that cancels an order. As in
 * the other parsers, device and target change type with the role, so an instance built for one
 * role must not be used for another.
 */
package app.serial2;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.startup.ByteUtils;

import com.auto.dh_pad.ui.activity.PayActivity;

import protocol.params.CheckPara;
import protocol.params.CountReplyPara;
import protocol.params.TwoIntReplyPara;

import java.util.Objects;

public final class PayUploadCallback implements SerialBase.ResponseParser, TimerManager.TimerCallback {

    public final int kind;

    public final Object device;

    public final Object target;

    public PayUploadCallback(Object device, Object target, int kind) {
        this.kind = kind;
        this.device = device;
        this.target = target;
    }

    @Override
    public final Object parse(byte[] raw) {
        switch (kind) {
            case 0: {
                SerialDevice self = (SerialDevice) device;
                CheckPara in = (CheckPara) target;
                Objects.requireNonNull(self);
                // The four data bytes raw[3..6] form the status code.
                int code = ByteUtils.bytesToInt(new byte[]{raw[3], raw[4], raw[5], raw[6]});
                in.status2 = code;
                return in;
            }
            case 1: {
                SerialDevice self = (SerialDevice) device;
                TwoIntReplyPara outParam = (TwoIntReplyPara) target;
                Objects.requireNonNull(self);
                // raw[3] is kept as a signed byte, so 0xFF arrives as -1, while the next three
                // bytes are zero-padded into a non-negative value.
                byte first = raw[3];
                int second = ByteUtils.bytesToInt(new byte[]{0, raw[4], raw[5], raw[6]});
                outParam.first = first;
                outParam.second = second;
                return outParam;
            }
            default: {
                SerialDevice self = (SerialDevice) device;
                CountReplyPara outParam = (CountReplyPara) target;
                Objects.requireNonNull(self);
                // Raw bytes are assigned without masking, so values above 0x7F become negative.
                outParam.count = raw[3];
                outParam.total = raw[4];
                return outParam;
            }
        }
    }

    /**
     * Only logs; here device holds the upload URL and target the local file path.
     */
    public final void onProgress(long progress, long total) {
        String uploadUrl = (String) device;
        String localPath = (String) target;
        AppLog.debug(new StringBuilder().append("上传进度-> process-> ").append(progress)
                .append(",total-> ").append(total)
                .append(", url-> ")
                .append(uploadUrl)
                .append(" localPath-> ")
                .append(localPath)
                .toString());
    }

    @Override
    public final void onFinish() {
        // Cancels without any state check, passing the target string as the reason tag.
        PayActivity self = (PayActivity) device;
        String arg = (String) target;
        self.requestCancelOrderThenNavigate(arg);
    }
}
