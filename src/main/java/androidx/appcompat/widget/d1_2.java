package androidx.appcompat.widget;

import com.auto.dh_pad.ui.activity.PayActivity;

import SolviLin.ZtlManager;

import app.core.ScreenRebootHelper2;
import app.dialog.BaseDialogFragment;
import app.helpers.AppLog;
import app.serial2.SerialDevice;
import app.view.LoadingDialog;
import kotlin.jvm.functions.Function0;
import protocol.params.HcReplyPara;

/**
 * Runnable that selects its work by kind: 1 re-runs the device time sync, 3 reboots the system
 * for the given reason, 4 shows the payment canceling dialog, 5 retries a pending dialog show,
 * 6 runs a posted main-thread block.
 */
public final class d1_2 implements Runnable {
    public final Object target;
    public final int kind;

    public d1_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 1: {
                // The device clock still differs after the VR query: run the HC -> ST -> VR chain
                // again.
                SerialDevice device = (SerialDevice) target;
                device.syncTime(new HcReplyPara());
                return;
            }
            case 3: {
                String reason = (String) target;
                ScreenRebootHelper2.rebootInProgress = true;
                AppLog.logMessage("ScreenRebootHelper-> 系统重启 now, reason=" + reason);
                ZtlManager.runRootCommand("reboot");
                return;
            }
            case 4: {
                PayActivity activity = (PayActivity) target;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                if (activity.mActivityResource == null) {
                    activity.mActivityResource = new LoadingDialog(activity, "订单取消中...");
                }
                activity.mActivityResource.show();
                return;
            }
            case 5: {
                BaseDialogFragment dialog = (BaseDialogFragment) target;
                dialog.pendingShow = null;
                if (dialog.fragmentManager == null) {
                    return;
                }
                try {
                    if (!dialog.commitDialog(dialog.fragmentManager, dialog.tag)) {
                        dialog.retryShow();
                    }
                } catch (Exception e) {
                    AppLog.logMessage("dialogFragment retry show error—>" + e.getMessage());
                    AppLog.logException(e);
                }
                return;
            }
            default:
                ((Function0<?>) target).invoke();
                return;
        }
    }
}
