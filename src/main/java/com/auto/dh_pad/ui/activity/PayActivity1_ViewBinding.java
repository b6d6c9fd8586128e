/*
 * Butter Knife-style binding for PayActivity1. It looks up twelve payment-screen views in the root
 * view and assigns them to the activity's fields: the QR hint, image, layout and scan text, the
 * price, the countdown text, the back button, the card-swipe animation, the cash and coin-lack
 * images, the cash hint and a linear layout. unbind nulls the same fields and then calls the base
 * unbind.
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

public class PayActivity1_ViewBinding extends BaseActivity_ViewBinding {
    public PayActivity1 target;

    /**
     * super runs first, then the target is kept for unbind. Each lookup passes a field
     * description, and that description appears in the error thrown when the id is missing or the
     * view has another type.
     */
    public PayActivity1_ViewBinding(PayActivity1 payActivity1, View view) {
        super(payActivity1, view);
        this.target = payActivity1;
        payActivity1.mTvScanQrHint = Utils.findRequiredViewAsType(view, R.id.tv_scan_qr_hint, "field 'mTvScanQrHint'", TextView.class);
        payActivity1.mBtnBackPreviousPage = Utils.findRequiredViewAsType(view, R.id.btn_back_previous_page, "field 'mBtnBackPreviousPage'", Button.class);
        payActivity1.mTvTimerInfo = Utils.findRequiredViewAsType(view, R.id.tv_timer_info, "field 'mTvTimerInfo'", TextView.class);
        payActivity1.mImgPayQR = Utils.findRequiredViewAsType(view, R.id.img_pay_qr, "field 'mImgPayQR'", ImageView.class);
        payActivity1.mTvPayPrice = Utils.findRequiredViewAsType(view, R.id.tv_pay_price, "field 'mTvPayPrice'", TextView.class);
        payActivity1.mTvScanQRPay = Utils.findRequiredViewAsType(view, R.id.tv_scan_qr_pay, "field 'mTvScanQRPay'", TextView.class);
        payActivity1.mRlQr = Utils.findRequiredViewAsType(view, R.id.rl_qr, "field 'mRlQr'", RelativeLayout.class);
        payActivity1.mLottieSwipeCardStep = Utils.findRequiredViewAsType(view, R.id.lottie_swipe_card_step, "field 'mLottieSwipeCardStep'", LottieAnimationView.class);
        payActivity1.mImgPayCash = Utils.findRequiredViewAsType(view, R.id.img_pay_cash, "field 'mImgPayCash'", ImageView.class);
        payActivity1.mImgPayCoinLack = Utils.findRequiredViewAsType(view, R.id.img_pay_coin_lack, "field 'mImgPayCoinLack'", ImageView.class);
        payActivity1.mTvCashHint = Utils.findRequiredViewAsType(view, R.id.tv_cash_hint, "field 'mTvCashHint'", TextView.class);
        payActivity1.mLinearTongLian = Utils.findRequiredViewAsType(view, R.id.linear_tonglian, "field 'mLinearTongLian'", LinearLayout.class);
    }

    @Override
    public final void unbind() {
        PayActivity1 payActivity1 = this.target;
        if (payActivity1 == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        // The target is cleared before the fields, so a second unbind fails at the check above
        // instead of repeating the clearing.
        this.target = null;
        payActivity1.mTvScanQrHint = null;
        payActivity1.mBtnBackPreviousPage = null;
        payActivity1.mTvTimerInfo = null;
        payActivity1.mImgPayQR = null;
        payActivity1.mTvPayPrice = null;
        payActivity1.mTvScanQRPay = null;
        payActivity1.mRlQr = null;
        payActivity1.mLottieSwipeCardStep = null;
        payActivity1.mImgPayCash = null;
        payActivity1.mImgPayCoinLack = null;
        payActivity1.mTvCashHint = null;
        payActivity1.mLinearTongLian = null;
        // The base unbind runs last, after this class has released its own twelve fields.
        super.unbind();
    }
}
