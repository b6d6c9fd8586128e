/*
 * Payment failure screen that counts down on resume and then returns to the category page. Each
 * resume starts a countdown with countDownListener, and onPause, onStop and onDestroy cancel it.
 * Leaving the screen therefore stops the countdown, and coming back starts a new one.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.base.BaseActivity;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.helpers.AppLog;

import app.core.AppState;

import app.ui.ActivityClickListener;

import app.callback2.PlaybackControl;

public class PayErrorActivity extends BaseActivity {
    public static final int DEFAULT_CODE = 0;

    @BindView(R.id.btn_back_previous_page)
    public Button mBtnBackPreviousPage;

    @BindView(R.id.tv_timer_info)
    public TextView mTvTimerInfo;
    /**
     * Countdown listener: pause acts as the finish event and seekTo as the tick, receiving the
     * remaining milliseconds. Both the finish event and a tick that reaches zero open the category
     * page and finish this screen.
     */
    public PlaybackControl countDownListener = new PlaybackControl() {
        @Override
        public final void pause() {
            AppLog.debug("countDownTimer -> onFinish()");
            AppLog.logMessage("startCategoryActivity-> onFinish 2");
            ActivityManager.getInstance().openCategory(PayErrorActivity.this);
            ActivityStack.flow.finish(PayErrorActivity.this);
        }

        @Override
        public final void seekTo(long j) {
            // Integer division truncates, so 2999 ms shows 2s and anything under 1000 ms gives 0.
            // A 0 leaves the screen without waiting for the finish callback.
            int i = (int) (j / 1000);
            AppLog.debug("countDownTimer -> onTick - millisUntilFinished->" + j + ", value-> " + i);
            TextView textView = PayErrorActivity.this.mTvTimerInfo;
            if (textView != null) {
                textView.setText(i + "s");
            }
            if (i <= 0) {
                AppLog.logMessage("startCategoryActivity-> onTick 1");
                ActivityManager.getInstance().openCategory(PayErrorActivity.this);
                ActivityStack.flow.finish(PayErrorActivity.this);
            }
        }
    };

    @Override
    public final int getLayoutId() {
        return R.layout.activity_pay_error;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        AppLog.logMessage("进入支付失败页面");
        AppState.recordPage(AppState.currentPage, "PayErrorActivity");
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelTimers();
    }

    @Override
    public final void onPause() {
        super.onPause();
        cancelTimers();
    }

    @Override
    public final void onResume() {
        super.onResume();
        startOneMinuteCountdown(this.countDownListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        cancelTimers();
    }

    @Override
    public final void releaseResources() {
        // The back button's click handler is attached here, not in setupListeners, which is left
        // empty.
        this.mBtnBackPreviousPage.setOnClickListener(new ActivityClickListener(this, 1));
    }

    @Override
    public final void setupListeners() {
    }

    @Override
    public final void setupViews() {
    }
}
