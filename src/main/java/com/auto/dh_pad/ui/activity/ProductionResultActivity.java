/*
 * Shows the page that follows production. On resume it plays a voice prompt and runs a countdown
 * whose ticks update the timer text. The countdown's finish, the continue button and a
 * ProductionResult event all lead to navigateToNext. While resumed, temperature events update the
 * pot and cake arcs and the temperature text. onPause, onStop and onDestroy each cancel timers and
 * remove the serial observer keyed by cmdKey, so leaving the page by any route clears them.
 */
package com.auto.dh_pad.ui.activity;

import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import butterknife.BindView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.dao.model.ProductionResult;
import com.auto.dh_pad.ui.base.BaseActivity;
import com.auto.dh_pad.ui.widget.ArcProgressBar;

import app.core.AppState;
import app.core.StatusReporter;

import app.vending.PayEntity;

import app.event.QueryCodeEvent;

import app.helpers.AppLog;
import app.helpers.AppPrefs;
import app.helpers.PlaybackUtils;

import app.audio.AudioPlayer;
import app.view.ScreenHelper;

import navigation.ActivityManager;
import navigation.ActivityStack;

import app.production.SerialManager;

import app.config.AppLanguage;

import app.callback2.PlaybackControl;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

public class ProductionResultActivity extends BaseActivity {

    @BindView(R.id.btn_continue)
    public Button mBtnContinue;

    @BindView(R.id.tv_timer_info)
    public TextView mTvTimerInfo;
    public static final int DEFAULT_VALUE = 0;

    @BindView(R.id.arcProgressBarCake)
    public ArcProgressBar mArcProgressBarCake;
    @BindView(R.id.arcProgressBarPot)
    public ArcProgressBar mArcProgressBarPot;

    @BindView(R.id.tv_temperature)
    public TextView mTvTemperature;

    public boolean isSuccess;
    /**
     * Observer key made of this class name plus "CMD_4D00"; it is removed on pause, stop and
     * destroy.
     */
    public final String cmdKey = ProductionResultActivity.class.getName() + "CMD_4D00";
    public PlaybackControl countDownListener;

    public ProductionResultActivity() {
        new ArrayList<>();
        // seekTo receives the remaining milliseconds and shows whole seconds rounded down, so
        // 59500 gives 59 and "59s". pause is the finish callback and leaves the page.
        countDownListener = new PlaybackControl() {
            @Override
            public final void seekTo(long millisUntilFinished) {
                int value = (int) (millisUntilFinished / 1000);
                AppLog.debug("countDownTimer -> onTick - millisUntilFinished->" + millisUntilFinished + ", value-> " + value);
                if (mTvTimerInfo != null) {
                    mTvTimerInfo.setText(value + "s");
                }
            }

            @Override
            public final void pause() {
                AppLog.debug("countDownTimer -> onFinish()");
                navigateToNext();
            }
        };
    }

    @Override
    public final int getLayoutId() {
        return R.layout.fragment_production_result_1024x768;
    }

    @Override
    public final void setupListeners() {
        // Defaults to false when the extra is absent; ProductionActivity passes true.
        isSuccess = getIntent().getBooleanExtra("intent_pro_result", false);
        AppState.recordPage(AppState.currentOrderId, "ProductionResultActivity");
    }

    @Override
    public final void setupViews() {
        String successNum = getResources().getString(R.string.pro_success);
        String otherNum = getResources().getString(R.string.pro_success_error);
        AppLog.logMessage(isSuccess ? "success->" + successNum : ", fail->" + otherNum);
    }

    @Override
    public final void releaseResources() {

        PayEntity payEntity = (PayEntity) getIntent().getSerializableExtra("intent_pay_entity");

        // The continue button skips the rest of the countdown and leaves at once.
        mBtnContinue.setOnClickListener(v -> navigateToNext());
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        cancelTimers();
        SerialManager.getInstance().removeObserver(cmdKey);
        EventBus.getDefault().unregister(this);
    }

    /**
     * 更新锅体、饼体温度。
     *
     * @param codeEvent QueryCodeEvent
     */
    @Subscribe
    public void onMessage(QueryCodeEvent codeEvent) {
        if (!resumed) {
            return;
        }
        //锅体温度 0xF002
        if (codeEvent.getMsgType() == 61442) {
            if (mArcProgressBarPot != null) {
                mArcProgressBarPot.setProgress(PlaybackUtils.calculateProgress(codeEvent.getMessage(),
                        AppLanguage.maxTemperature));
                mArcProgressBarPot.setProgressDesc(codeEvent.getMessage() + "°");
            }
        } else if (codeEvent.getMsgType() == 61443) {
            if (mArcProgressBarCake != null) {
                mArcProgressBarCake.setProgress(PlaybackUtils.calculateProgress(codeEvent.getMessage(),
                        AppLanguage.maxTemperature));
                mArcProgressBarCake.setProgressDesc(codeEvent.getMessage() + "°");
            }
        } else if (codeEvent.getMsgType() == 61444) {
            if (mTvTemperature != null) {
                mTvTemperature.setText("" + codeEvent.getMessage());
            }
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        // Cleared on pause and stop, so it holds the intent value only until the page first leaves
        // the foreground.
        isSuccess = false;
        cancelTimers();
        SerialManager.getInstance().removeObserver(cmdKey);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // An unavailable device leaves before the voice prompt or countdown starts.
        if(!AppPrefs.isDeviceAvailable()){
            AppLog.logMessage("ProductionResult onResume ->>> 设备处于维护/禁用状态，进入维护页");
            navigateToNext();
            return;
        }
        AudioPlayer voicePlayer = StatusReporter.reporter;
        if (ScreenHelper.isLargeScreen()) {
            voicePlayer.play(4, 2);
        } else {
            voicePlayer.play(4, 3);
        }
        // The countdown restarts on every resume, since onPause cancels it.
        startOneMinuteCountdown(countDownListener);
    }

    @Override
    public final void onStop() {
        super.onStop();
        isSuccess = false;
        cancelTimers();
        SerialManager.getInstance().removeObserver(cmdKey);
    }

    public final void navigateToNext() {
        if(!AppPrefs.isDeviceAvailable()){
            AppLog.logMessage("ProductionResult ->>> 设备处于维护/禁用状态，进入维护页");
            if (!ActivityStack.INSTANCE.contains(UnAvailableActivity.class.getName())) {
                ActivityManager.getInstance().startUnAvailableActivity(this);
            }
            ActivityStack.INSTANCE.finish(ProductionResultActivity.this);
            return;
        }
        // Always routes to the category page here, whereas ProductionActivity may open this page
        // instead.
        AppLanguage.pageState = 1;
        ActivityManager.getInstance().startCategoryActivity(ProductionResultActivity.this);
        ActivityStack.INSTANCE.finish(ProductionResultActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessage(ProductionResult event) {
        AppLog.logMessage("event->" + event);
        // The subscriber already runs on the main thread, so runOnUiThread runs navigateToNext at
        // once.
        runOnUiThread(this::navigateToNext);

    }
}
