/*
 * Timer callback that polls a PayFragment for its payment result. Once the fragment reports
 * success it cancels the polling task; until then each tick asks for the result of
 * fragment.orderNo over the channel chosen by connectionState.
 */
package app.dialog;

import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.json.JsonUtils;
import payload.GetPayResultBody;
import payload.RequestPayResultBody;

import com.auto.dh_pad.ui.fragment.PayFragment;

public final class PayResultListener implements TimerManager.TimerCallback {
    public final PayFragment fragment;

    public PayResultListener(PayFragment payFragment) {
        this.fragment = payFragment;
    }

    @Override
    public final void onFinish() {
        // paySuccess is checked first, so no request is sent after success.
        if (this.fragment.paySuccess) {
            this.fragment.cancelPayResultTask();
        } else if (this.fragment.connectionState == 1) {
            String json = JsonUtils.toJson(new GetPayResultBody(this.fragment.orderNo));
            AppLog.debug("获取支付结果->" + json);
            this.fragment.wsClient.send(json);
        } else if (this.fragment.connectionState == 2) {
            AppLog.debug("请求获取支付结果 - " + "获取支付结果->" + this.fragment.orderNo);
            this.fragment.presenter2.loadPayResult(new RequestPayResultBody(this.fragment.orderNo));
        }
    }
}
