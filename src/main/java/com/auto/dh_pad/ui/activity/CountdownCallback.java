package com.auto.dh_pad.ui.activity;

import android.widget.TextView;

import com.auto.dh_pad.R;

import app.callback2.PlaybackControl;

import device.platform.ExceptionFormatter;

import app.helpers.AppLog;

import com.blankj.utilcode.util.SpanUtils;

/**
 * 倒计时回调.
 */
public final class CountdownCallback implements PlaybackControl {
    /**
     * Drives the countdown text and ends the order at a fixed remaining second.
     */
    private final PayActivity owner;

    private boolean mFinishIssued;

    public CountdownCallback(PayActivity owner) {
        this.owner = owner;
    }

    @Override
    public final void pause() {
        AppLog.logMessage("onFinish");
    }

    @Override
    public final void seekTo(long millisUntilFinished) {
        try {
            // Whole seconds are truncated: 20999 ms shows 20.
            int second= (int) (millisUntilFinished/1000L);

            // 最后 20 秒用颜色和大字号显示
            if(second<=20) {
                // Under 21 seconds the number is drawn in the highlight color at the larger size.
                // SpanUtils.create() sets the built text on the TextView.
                SpanUtils.with(owner.mTvTimerInfo).append(second + "s")
                        .setForegroundColor(owner.getResources().getColor(R.color.color_F37639))
                        .setFontSize(80).create();
            }else{
                TextView mTvTimerInfo = owner.mTvTimerInfo;
                if (null!=mTvTimerInfo){
                    mTvTimerInfo.setText(second+"s");
                }
            }

            // Once a cancel or a delayed navigation is in progress, ticks only update the text;
            // after a coin shortage the short countdown still ends the page through orderFinish.
            if ((owner.isCanceling || owner.mCancelOrderIssued || owner.isPendingNavigateAfterCancel) && !owner.isCoinMoneyLack) return;
            onCountdownTick(second);
        } catch (Exception e) {
            AppLog.error(ExceptionFormatter.format(e, new StringBuilder("onTick -> ")));
            AppLog.logException(e);
        }
    }

    /**
     * 到达结束秒数时结束倒计时.
     */
    private void onCountdownTick(int second) {
        // Auto-cancel pages end at 8 s left instead of 1 s, so the 3 s hardware-cancel delay runs
        // before the countdown ends. The first tick at or below that second ends the order once.
        int endSecond = owner.mAutoCancelOrder ? 8 : 1;
        if (second > endSecond) {
            mFinishIssued = false;
        } else if (!mFinishIssued) {
            mFinishIssued = true;
            owner.onCountdownFinish();
        }
    }
}
