/*
 * Handles clicks on the category screen. Action 0 re-registers the device and hides the
 * advertisement. Any other code opens the remote order QR dialog: it is built on first use, filled
 * from the QR config, and driven by a one-second countdown timer whose ticks go to ActionRouter
 * action 5. The dialog and its views are stored on the activity, so later clicks and the router
 * work on the same instances.
 */
package app.ui;

import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.activity.CategoryActivity;

import app.core.QrConfigHolder;
import app.helpers.AppLog;
import app.helpers.PlaybackUtils;
import app.helpers.TimerManager;
import app.serial2.ActionRouter;
import message.RemoteOrderQrConfig;

public final class CategoryClickListener implements android.view.View.OnClickListener {
    public final int action;
    public final CategoryActivity activity;

    @Override
    public final void onClick(android.view.View view) {
        switch (action) {
            case 0:
                CategoryActivity activity = this.activity;
                int delayMillis = CategoryActivity.INVALID_CODE;
                this.activity.registerDevice();
                PlaybackUtils.currentTimeSeconds();
                this.activity.setAdvertisementVisible(false);
                break;
            default:
                final CategoryActivity hostActivity = this.activity;
                int qrDelayMillis = CategoryActivity.INVALID_CODE;
                final QrConfigHolder qrHolder = QrConfigHolder.INSTANCE;
                final RemoteOrderQrConfig qrConfig = qrHolder.getConfig();
                // The dialog is offered only when QrConfigHolder reports QR enabled and a config
                // exists; otherwise a log line is written and nothing is shown.
                if (qrHolder.isQrEnabled() && qrConfig != null) {
                    // View lookups happen only when the dialog is first built, and later opens
                    // reuse the fields held by the activity.
                    if (hostActivity.remoteOrderQrDialog == null) {
                        hostActivity.remoteOrderQrDialog = new Dialog(hostActivity, R.style.Theme_Dialog);
                        View contentView = LayoutInflater.from(hostActivity).inflate(R.layout.dialog_remote_order_qr, null, false);
                        hostActivity.remoteOrderQrImage = (ImageView) contentView.findViewById(R.id.img_remote_order_qr);
                        hostActivity.remoteOrderDialogTitle = (TextView) contentView.findViewById(R.id.tv_remote_order_pop_title);
                        hostActivity.remoteOrderDialogDesc = (TextView) contentView.findViewById(R.id.tv_remote_order_sub_head);
                        hostActivity.remoteOrderQrHint = (TextView) contentView.findViewById(R.id.tv_remote_order_tips);
                        hostActivity.autoCloseText = (TextView) contentView.findViewById(R.id.tv_remote_order_close_time);
                        View closeView = contentView.findViewById(R.id.img_remote_order_close);
                        if (closeView != null) {
                            // The close icon uses ViewClickListener action 0, which calls
                            // dismissRemoteOrderQrDialog on this activity.
                            closeView.setOnClickListener(new ViewClickListener(hostActivity, 0));
                        }
                        hostActivity.remoteOrderQrDialog.setContentView(contentView);
                        hostActivity.remoteOrderQrDialog.setCancelable(true);
                        hostActivity.remoteOrderQrDialog.setCanceledOnTouchOutside(true);
                    }
                    // Content is refreshed on every open, including reuse, so a changed config or
                    // countdown shows without rebuilding the dialog.
                    hostActivity.updateRemoteOrderDialog(qrConfig, hostActivity.getCountdownSeconds(qrConfig));
                    Window window = hostActivity.remoteOrderQrDialog.getWindow();
                    if (window != null) {
                        // Gravity 17 is Gravity.CENTER, and -2 is WRAP_CONTENT for both width and
                        // height.
                        window.setGravity(17);
                        window.setLayout(-2, -2);
                    }
                    if (!hostActivity.remoteOrderQrDialog.isShowing()) {
                        hostActivity.remoteOrderQrDialog.show();
                    }
                    int seconds = hostActivity.getCountdownSeconds(qrConfig);
                    // Any earlier timer with this name is cancelled before the seconds field is
                    // reset, so reopening restarts the full count instead of running two
                    // countdowns.
                    TimerManager.getInstance().cancelTimer("RemoteOrderQrTimer");
                    hostActivity.remoteOrderQrSeconds = seconds;
                    // Ticks every second while the QR dialog counts down
                    TimerManager.getInstance().startTimer("RemoteOrderQrTimer", 1000L, new ActionRouter(hostActivity, 5));
                } else {
                    AppLog.logMessage("showRemoteOrderQrDialog -> 当前未启用扫码点餐入口");
                }
                break;
        }
    }

    public CategoryClickListener(CategoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
