package androidx.activity;

import com.auto.dh_pad.R;
import com.auto.dh_pad.ui.activity.HardwareCallback;
import com.auto.dh_pad.ui.activity.MaintainActivity;
import com.auto.dh_pad.ui.activity.PayActivity;

import app.core.StatusReporter;
import app.helpers.AppLog;
import app.link.SerialCallback;
import navigation.ActivityManager;
import navigation.ActivityStack;

/**
 * Runnable that selects its work by kind: 2 tells a serial callback that the port closed, 3 leaves
 * the maintenance page once its data is ready, 4 shows the coin-shortage state on the pay page.
 */
public final class c_2 implements Runnable {
    public final Object target;
    public final int kind;

    public c_2(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 2:
                ((SerialCallback) target).onClosed();
                return;
            case 3: {
                MaintainActivity activity = (MaintainActivity) target;
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                AppLog.logMessage("维护页数据已就绪，离开维护页");
                ActivityManager.getInstance().openMain(activity);
                ActivityStack.ActivityFlow.finish(activity);
                return;
            }
            default: {
                // Same screen change as the legacy pay page: hide the cash image, show the hint
                // and the coin-lack image, and play the shortage voice.
                PayActivity activity = ((HardwareCallback) target).getOwner();
                activity.mImgPayCash.setVisibility(8);
                activity.mTvCashHint.setVisibility(0);
                activity.mImgPayCoinLack.setVisibility(0);
                activity.mTvCashHint.setText(activity.getString(R.string.small_change_lack));
                StatusReporter.reporter.play(5, 1);
                return;
            }
        }
    }
}
