/*
 * PaymentPresenter uses these callbacks to hand a payment page its results. Each request has a
 * success method and a fail method. The success method carries the parsed bean or BaseResponse,
 * and the fail method carries a code and message.
 */
package contract;

import app.base.BaseView;
import app.bean2.AppletQrBean;
import app.bean2.CreateAppletOrderBean;
import app.bean2.PayQrBean;
import app.bean2.RequestPayResultBean;
import app.response.BaseResponse;

/**
 * View of the payment pages (PaymentPresenter's replies).
 */
public interface PayView extends BaseView {
    void showAppletQr(AppletQrBean bean);

    void showLoadAppletQrFail(int code, String msg);

    void showCancelOrderSuccess(BaseResponse response);

    void showCancelOrderFail(int code, String msg);

    void showCreateOrderSuccess(CreateAppletOrderBean bean);

    void showCreateOrderFail(int code, String msg);

    void showPayQr(PayQrBean bean);

    void showLoadPayQrFail(int code, String msg);

    /**
     * This is kept apart from showPayQr, so a page can handle the POS QR reply on its own.
     */
    void showPosPayQr(PayQrBean bean);

    void showLoadPosPayQrFail(int code, String msg);

    void showReportPosPaymentSuccess(BaseResponse response);

    void showReportPosPaymentFail(int code, String msg);

    void showReportCashPaymentSuccess(BaseResponse response);

    void showReportCashPaymentFail(int code, String msg);

    void showPayResultSuccess(RequestPayResultBean bean);

    void showPayResultFail(int code, String msg);
}
