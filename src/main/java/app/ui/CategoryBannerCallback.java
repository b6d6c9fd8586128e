/*
 * Serves the category screen as both a timer callback and an XBanner listener. b() re-registers
 * the device and hides the advertisement. onFinish with action 0 checks the current alarm code and
 * shows or dismisses the alarm dialog. Any other action only re-registers the device.
 */
package app.ui;

import android.app.Dialog;
import android.text.TextUtils;

import com.auto.dh_pad.ui.activity.CategoryActivity;
import com.stx.xhb.xbanner.XBanner;

import app.dialog.AcmAlarmDialog;
import app.helpers.AppLog;
import app.helpers.PlaybackUtils;
import app.helpers.TimerManager;
import app.logupload.AlarmReporter;

public final class CategoryBannerCallback implements TimerManager.TimerCallback, XBanner.b_2 {
    public final int action;
    public final CategoryActivity activity;

    @Override
    public final void b() {
        // Does the same work as CategoryClickListener action 0: register the device, then hide the
        // advertisement.
        CategoryActivity activity = this.activity;
        int delayMillis = CategoryActivity.INVALID_CODE;
        activity.registerDevice();
        PlaybackUtils.currentTimeSeconds();
        activity.setAdvertisementVisible(false);
    }

    @Override
    public final void onFinish() {
        switch (action) {
            case 0:
                final CategoryActivity activity0 = activity;
                int delayMillis = CategoryActivity.INVALID_CODE;
                final AlarmReporter reporter = AlarmReporter.INSTANCE;
                // The alarm code is read from AlarmReporter.deviceId, and an empty value counts as
                // no alarm.
                String alarmCode = AlarmReporter.deviceId;
                AppLog.debug("checkAlarm: " + alarmCode);
                // Alarm dialog for any code other than 0000-0000 and the codes listed below
                if (!TextUtils.isEmpty(alarmCode) && !alarmCode.equals("0000-0000")) {
                    // Worked case: 4508-000B matches this list, so the block is skipped and
                    // dismissAlarmDialog runs below, while 4508-0001 would open the alarm dialog.
                    if (!(alarmCode.equals("450B-000D") || alarmCode.equals("4508-000C")
                            || alarmCode.equals("4508-000B") || alarmCode.equals("4508-0007") || alarmCode.equals("4508-0008"))) {
                        // An open reset dialog is closed first so the fault dialog is not stacked
                        // over it.
                        if (activity0.deviceResetDialogFragment != null) {
                            Dialog deviceResetDialog = activity0.deviceResetDialogFragment.getDialog();
                            if (deviceResetDialog != null && deviceResetDialog.isShowing()) {
                                String log = "checkAlarm: 设备复位中，当前弹框显示中。关闭复位弹框，显示故障";
                                AppLog.debug(log);
                                activity0.dismissDeviceResetDialog();
                            }
                        }
                        // The fragment is created once and reused. show is skipped while it is
                        // visible, but updateMessage runs each time so a visible dialog refreshes
                        // its text.
                        if (activity0.alarmDialogFragment == null) {
                            activity0.alarmDialogFragment = new AcmAlarmDialog();
                        }
                        if (!activity0.isAlarmDialogShowing()) {
                            activity0.alarmDialogFragment.showDialog(activity0.getSupportFragmentManager(), "AlarmDialogFragment");
                        }
                        activity0.alarmDialogFragment.updateMessage();
                        // This break skips dismissAlarmDialog, which is reached only for empty,
                        // 0000-0000 or listed codes.
                        break;
                    }
                }
                activity0.dismissAlarmDialog();
                break;
            default:
                final CategoryActivity activity = this.activity;
                int registerDelayMillis = CategoryActivity.INVALID_CODE;
                activity.registerDevice();
                break;
        }
    }

    public CategoryBannerCallback(CategoryActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
