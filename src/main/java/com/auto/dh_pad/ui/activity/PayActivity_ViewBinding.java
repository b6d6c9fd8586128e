/*
 * Binds twelve payment-screen views onto PayActivity's fields, using the same ids and view types
 * as the PayActivity1 binding: QR widgets, price, countdown, back button, card-swipe animation,
 * cash images and hint, and a linear layout. unbind nulls each of them and then hands over to the
 * base binding.
 */
package com.auto.dh_pad.ui.activity;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity_ViewBinding;

public class PayActivity_ViewBinding extends BaseActivity_ViewBinding {
    public PayActivity target;

    /**
     * The base constructor runs before any lookup, and the target is stored for unbind. A missing
     * id or a view of the wrong type fails construction with the quoted field name in the error.
     */
    public PayActivity_ViewBinding(PayActivity payActivity, View view) {
        super(payActivity, view);
        this.target = payActivity;
        payActivity.mTvScanQrHint = Utils.findRequiredViewAsType(view, R.id.tv_scan_qr_hint, "field 'mTvScanQrHint'", TextView.class);
        payActivity.mBtnBackPreviousPage = Utils.findRequiredViewAsType(view, R.id.btn_back_previous_page, "field 'mBtnBackPreviousPage'", Button.class);
        payActivity.mTvTimerInfo = Utils.findRequiredViewAsType(view, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
        payActivity.mImgPayQR = Utils.findRequiredViewAsType(view, R.id.img_pay_qr, "field 'mImgPayQR'", ImageView.class);
        payActivity.mTvPayPrice = Utils.findRequiredViewAsType(view, R.id.tv_pay_price, "field 'mTvPayPrice'", TextView.class);
        payActivity.mTvScanQRPay = Utils.findRequiredViewAsType(view, R.id.tv_scan_qr_pay, "field 'mTvScanQRPay'", TextView.class);
        payActivity.mRlQr = Utils.findRequiredViewAsType(view, R.id.rl_qr, "field 'mRlQr'", RelativeLayout.class);
        payActivity.mLottieSwipeCardStep = Utils.findRequiredViewAsType(view, R.id.lottie_swipe_card_step, "field 'mLottieSwipeCardStep'", LottieAnimationView.class);
        payActivity.mImgPayCash = Utils.findRequiredViewAsType(view, R.id.img_pay_cash, "field 'mImgPayCash'", ImageView.class);
        payActivity.mImgPayCoinLack = Utils.findRequiredViewAsType(view, R.id.img_pay_coin_lack, "field 'mImgPayCoinLack'", ImageView.class);
        payActivity.mTvCashHint = Utils.findRequiredViewAsType(view, R.id.tv_cash_hint, "field 'mTvCashHint'", TextView.class);
        payActivity.mLinearTongLian = Utils.findRequiredViewAsType(view, R.id.linear_tonglian, "field 'mLinearTongLian'", LinearLayout.class);
    }

    @Override
    public final void unbind() {
        PayActivity payActivity = this.target;
        // Throws on a second unbind, because the first call already set target to null.
        if (payActivity == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // Nulling the target first is what makes the check above work on any repeated call.
        this.target = null;
        payActivity.mTvScanQrHint = null;
        payActivity.mBtnBackPreviousPage = null;
        payActivity.mTvTimerInfo = null;
        payActivity.mImgPayQR = null;
        payActivity.mTvPayPrice = null;
        payActivity.mTvScanQRPay = null;
        payActivity.mRlQr = null;
        payActivity.mLottieSwipeCardStep = null;
        payActivity.mImgPayCash = null;
        payActivity.mImgPayCoinLack = null;
        payActivity.mTvCashHint = null;
        payActivity.mLinearTongLian = null;
        // Base fields are released only after the twelve fields of this class.
        super.unbind();
    }
}
