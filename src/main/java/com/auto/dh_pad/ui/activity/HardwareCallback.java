/*
 * Relays payment-device events to the owning PayActivity and turns each into an order action. A
 * confirmed payment is reported to the server, a device cancel or a failed step cancels the order
 * and leaves the page, and a coin shortage switches the page to a short countdown. Each handler
 * catches and logs its own exceptions, so a device event never throws back into the caller.
 */
package com.auto.dh_pad.ui.activity;

import android.text.TextUtils;

import androidx.activity.c_2;

import device.platform.ExceptionFormatter;

import app.helpers.AppLog;
import app.helpers.TimerManager;

import app.payment.PaymentController.PayCallback;

/**
 * 硬件支付控制器回调，转发至 PayActivity。
 */
public final class HardwareCallback implements PayCallback {
    private final PayActivity owner;

    public HardwareCallback(PayActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void onPaymentConfirmed(String onlyCode) {
        try {
            // The "DelayCancel" timer is cancelled before any check, so it stops even when this
            // confirmation is then ignored.
            TimerManager.getInstance().cancelTimer("DelayCancel");
            AppLog.logMessage("hardwareCallback.onPaymentConfirmed -> onlyCode=" + onlyCode
                    + ", currentOrderId=" + owner.mOrderId + ", released=" + owner.isReleased);
            if (owner.isReleased || owner.isFinishing()) {
                AppLog.logMessage("hardwareCallback.onPaymentConfirmed -> 页面已释放/正在关闭，忽略硬件回调");
                return;
            }

            // On MDB vendors, a confirmation whose onlyCode differs from the current order id
            // belongs to an earlier order and is dropped. Other vendors pass onlyCode on
            // unchecked.
            if (owner.isMdbVendor() && !TextUtils.equals(onlyCode, owner.mOrderId)) {
                AppLog.logMessage("hardwareCallback.onPaymentConfirmed -> MDB旧订单回调，忽略 onlyCode="
                        + onlyCode + ", currentOrderId=" + owner.mOrderId);
                return;
            }

            // 封装POS支付上报
            PayActivity.reportPaymentPos(owner, onlyCode);


        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("hardwareCallback.onPaymentConfirmed -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void onPaymentCancelled() {
        try {
            AppLog.logMessage("hardwareCallback.onPaymentCancelled -> orderId=" + owner.mOrderId
                    + ", waitingMdbCancelFlow=" + owner.isWaitingCancel);

            // While isWaitingCancel is set, this callback leaves the order alone. The cancel-order
            // result handlers clear the flag again.
            if (owner.isWaitingCancel) {
                AppLog.logMessage("hardwareCallback.onPaymentCancelled -> 等待 MDB 取消流程完成后再取消订单");
                return;
            }

            owner.requestCancelOrderThenNavigate("hardwareCallback.onPaymentCancelled");


        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("hardwareCallback.onPaymentCancelled -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void onCoinLack() {
        try {
            AppLog.logMessage("hardwareCallback.onCoinLack -> 零钱不足, orderId=" + owner.mOrderId);
            // Result type 4 marks the shortage. With isCoinMoneyLack set, the countdown still
            // reaches orderFinish during a cancel, and cancel-order results no longer navigate on
            // their own.
            owner.mResultType = 4;
            owner.isCoinMoneyLack = true;
            owner.startShortCountdown(owner.countdownCallback);
            owner.pollingController.cancelPollTimer();
            owner.runOnUiThread(new c_2(this, 4));
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("hardwareCallback.onCoinLack -> ")));
            AppLog.logException(e);
        }
    }

    @Override
    public final void onStepFailed(String step, int code, String msg) {
        try {
            AppLog.error("hardwareCallback.onStepFailed -> step=" + step + ", code=" + code + ", msg=" + msg);
            // Without a presenter the page has been released, so the failure is only logged.
            if (owner.mPresenter != null) {
                owner.mResultType = 3;
                owner.requestCancelOrderThenNavigate("hardwareCallback.onStepFailed");
            }
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("hardwareCallback.onStepFailed -> ")));
            AppLog.logException(e);
        }
    }

    public final PayActivity getOwner() {
        return owner;
    }
}
