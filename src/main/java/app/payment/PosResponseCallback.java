/*
 * Handles the POS replies that PaymentController.startPayment subscribes to for non-MDB payments.
 * It reads cmdSub2. Values 6 and 8 are only logged, value 3 is an amount report that may confirm
 * the payment, and any other value is ignored. Confirmation goes to the controller's callback cast
 * to HardwareCallback.
 */
package app.payment;

import app.callback2.Listener;
import app.helpers.AppLog;
import app.pos.PosAmountReportConf;
import app.pos.PosResponseParser;
import app.json.JsonUtils;

import com.auto.dh_pad.ui.activity.HardwareCallback;
import device.platform.ExceptionFormatter;

import java.util.Objects;

public final class PosResponseCallback implements Listener {

    public PosResponseCallback(PaymentController owner) {
        this.owner = owner;
    }

    @Override
    public final void onResult(Object obj) {
        // The cast of obj and the null check of controller run before the try, so their exceptions
        // reach the caller.
        PaymentController controller = this.owner;
        PosResponseParser posResponse = (PosResponseParser) obj;
        Objects.requireNonNull(controller);

        try {
            AppLog.logMessage("HardwareCtrl POS 响应 ->" + JsonUtils.toJson(posResponse));
            if (posResponse == null) return;

            Byte cmdSub2 = posResponse.cmdSub2;
            if (cmdSub2 == null) return;

            if (cmdSub2.byteValue() == 6) {
                AppLog.logMessage("HardwareCtrl POS：申请收款响应, 等待金额上报");
            } else if (posResponse.cmdSub2.byteValue() == 8) {
                AppLog.logMessage("HardwareCtrl POS：硬币脉冲");
            } else if (posResponse.cmdSub2.byteValue() == 3) {  // 收款金额上报
                PosAmountReportConf companion = (PosAmountReportConf) posResponse.parsedData;
                if (companion == null) {
                    AppLog.logMessage("HardwareCtrl POS：收款金额上报但数据为空");
                    return;
                }
                AppLog.logMessage("HardwareCtrl POS：收款金额上报, amount=" + companion.amount + ", required=" + controller.requiredAmount);
                // Example: required 500 and reported 300 keeps waiting on a cash payment but still
                // confirms a POS payment, and any other payment type confirms too. An equal amount
                // always confirms.
                if (controller.requiredAmount != companion.amount) {
                    int paymentType = controller.paymentType;
                    if (paymentType == 3) {  // PosScan
                        AppLog.logMessage("HardwareCtrl POS：金额不符，应收=" + controller.requiredAmount + ", 实收=" + companion.amount + ", 继续上报");
                    } else if (paymentType == 5) {  // Cash
                        AppLog.logMessage("HardwareCtrl 现金：金额不足，等待继续投入，应收=" + controller.requiredAmount);
                        return;
                    }
                }
                ((HardwareCallback) controller.callback).onPaymentConfirmed(String.valueOf(companion.onlyCode));
            }
        } catch (Exception ex) {
            AppLog.error(ExceptionFormatter.format(ex, android.support.v4.media.b_2.d("HardwareCtrl.progressCallBack -> ")));
            AppLog.logException(ex);
        }
    }

    /**
     * The controller whose requiredAmount, paymentType and callback decide what each report does.
     */
    public final PaymentController owner;
}
