/*
 * Handles long presses, with the action code selecting the host screen. Code 0 may open the
 * command test screen from the main screen and consumes the press. Any other code casts to the
 * device registration screen and returns false, so the press is not consumed.
 */
package app.ui;

import android.content.Intent;

import com.auto.dh_pad.ui.activity.CmdTestActivity;
import com.auto.dh_pad.ui.activity.MainActivity;
import com.auto.dh_pad.ui.activity.RegisterDeviceActivity;
import com.auto.dh_pad.ui.base.BaseActivity;

import java.util.Objects;

import app.constants.ZeroConstants;
import app.password.AdminSession;

public final class ActivityLongClickListener implements android.view.View.OnLongClickListener {
    public final int action;
    public final BaseActivity activity;

    @Override
    public final boolean onLongClick(android.view.View view) {
        switch (action) {
            case 0:
                final MainActivity activity0 = (MainActivity) activity;
                int state = MainActivity.STATE_NONE;
                // The test screen opens only when ZeroConstants.ZERO holds 3, and
                // AdminSession.getInstance must not return null or requireNonNull throws before
                // the intent is built.
                if (ZeroConstants.ZERO.intValue() == 3) {
                    final AdminSession manager = AdminSession.getInstance();
                    Objects.requireNonNull(manager);
                    final Intent versionActivity = new Intent(activity0, CmdTestActivity.class);
                    activity0.startActivity(versionActivity);
                }
                return true;
            default:
                final RegisterDeviceActivity activity2 = (RegisterDeviceActivity) activity;
                int initialFlag = RegisterDeviceActivity.INITIAL_FLAG;
                return false;
        }
    }

    public ActivityLongClickListener(BaseActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }
}
