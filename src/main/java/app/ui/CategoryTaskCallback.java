/*
 * Timer callback for the category screen. Action 0 runs the steps after a payment flow, in this
 * order: clear the restart flag, send an empty serial command, report or announce state depending
 * on the pay flag, reset that flag, register the device, and start a one-minute device check
 * timer. Any other code hides loading and shows the device reset dialog.
 */
package app.ui;

import com.auto.dh_pad.ui.activity.CategoryActivity;

import java.util.Objects;

import app.dialog.AcmResetDialog;
import app.config.AppLanguage;
import app.core.AppState;
import app.core.OrderConfigHolder;
import app.core.StatusReporter;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.audio.AudioPlayer;
import serial.SerialManager;
import app.util2.CommonUtils;
import app.vending.PayEntity;

public final class CategoryTaskCallback implements TimerManager.TimerCallback {
    public final int action;
    public final CategoryActivity activity;

    @Override
    public final void onFinish() {
        switch (action) {
            case 0:
                final CategoryActivity activity = this.activity;
                int delayMillis = CategoryActivity.INVALID_CODE;
                AppLanguage.restarting = false;
                SerialManager.INSTANCE.enqueueWrite(CommonUtils.createEmptyCommand());
                PayEntity object = (PayEntity) activity.getIntent().getSerializableExtra("intent_pay_entity");
                // The default is -1 when the intent carries no flag, so only an explicit 1 here or
                // in AppLanguage.payFlag takes the network report branch.
                int code = activity.getIntent().getIntExtra("intent_pay_FLAG", -1);
                AppLog.logMessage("flag->" + code);
                OrderConfigHolder holder = OrderConfigHolder.INSTANCE;
                // In cute style, both the report and the audio prompt are skipped.
                if (!OrderConfigHolder.isCuteStyle()) {
                    if (code == 1 || AppLanguage.payFlag == 1) {
                        StatusReporter reporter = StatusReporter.INSTANCE;
                        StatusReporter.reportNetworkState();
                    } else {
                        StatusReporter reporter = StatusReporter.INSTANCE;
                        AudioPlayer player = StatusReporter.reporter;
                        Objects.requireNonNull(player);
                        if (AppState.isSerialReady()) {
                            player.play(2, 2);
                        } else {
                            player.play(2, 3);
                        }
                    }
                }
                // The flag is reset after use so a later pass does not act on a stale pay flag.
                AppLanguage.payFlag = -1;

                activity.registerDevice();
                // 设置 1min 定时触发时间
                TimerManager.TimerCallback action = new CategoryBannerCallback(activity, 2);
                // CategoryBannerCallback action 2 takes its default branch and re-registers the
                // device when this timer fires.
                TimerManager.getInstance().startTimer("checkDeviceConnectState", 60 * 1000L, action);
                break;
            default:
                final CategoryActivity activity0 = this.activity;
                int resetDelayMillis = CategoryActivity.INVALID_CODE;
                activity0.hideLoading();
                // The reset dialog fragment is created once and reused; CategoryBannerCallback
                // dismisses it when an alarm has to be shown.
                if (activity0.deviceResetDialogFragment == null) {
                    activity0.deviceResetDialogFragment = new AcmResetDialog();
                }
                activity0.deviceResetDialogFragment.showDialog(activity0.getSupportFragmentManager(), "ACMResetDialogFragmentDialog");
                break;
        }
    }

    public CategoryTaskCallback(CategoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
