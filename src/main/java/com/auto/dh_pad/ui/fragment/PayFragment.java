package com.auto.dh_pad.ui.fragment;

import com.auto.dh_pad.net.ws.WebSocketManager;

import app.helpers.TimerManager;
import app.payment.presenter.PaymentPresenter;
import app.ui.common.BasePayFragment;
import app.view.SimpleLoadingDialog;

/**
 * Legacy payment page as a fragment (layout fragment_pay_1024x768, from BasePayFragment). The pay
 * result is asked every 3 s by PayResultListener over the websocket (connectionState 1) or over
 * HTTP (connectionState 2); a cancel shows the waiting dialog before the cancel request.
 */
public class PayFragment extends BasePayFragment {
    public static final int DEFAULT_FLAG = 0;
    public static final String PAY_RESULT_TIMER = "GET_PAY_RESULT";

    public String orderNo;
    /**
     * 1 = pay websocket connected, 2 = HTTP polling.
     */
    public int connectionState;
    public boolean paySuccess;
    public WebSocketManager wsClient;
    public PaymentPresenter presenter2;

    public final void cancelPayResultTask() {
        TimerManager.getInstance().cancelTimer(PAY_RESULT_TIMER);
    }

    /**
     * Shows the waiting dialog (kept in the base's presenter field, which releasePresenter closes).
     */
    public final void showPayDialog() {
        if (presenter == null && getContext() != null) {
            presenter = new SimpleLoadingDialog(getContext());
        }
        if (presenter != null && !presenter.isShowing()) {
            presenter.show();
        }
    }

    @Override
    public void bindEvents() {
    }

    @Override
    public void initData() {
    }

    @Override
    public void initViews() {
    }

    @Override
    public void prepareLayout() {
    }
}
