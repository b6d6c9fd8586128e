/*
 * Full-screen alarm dialog. onCreateView inflates the alarm layout, keeps handles to its three
 * included sections and the alarm text, shows the cute-style logo only when OrderConfigHolder says
 * so, and binds the version label. Each onResume re-applies the immersive flags and calls
 * updateMessage, which hands TimerManager an ActionRunner of kind 8 tied to this dialog. The
 * public view fields are what that runner can reach.
 */
package app.dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import app.core.OrderConfigHolder;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.ui.dispatch.ActionRunner;

import com.auto.dh_pad.R;

public final class AcmAlarmDialog extends BaseDialogFragment {
    /**
     * Kind marker read by app.ui.dispatch.ActionRunner before it updates this dialog.
     */
    public static final int defaultCode = 0;
    /**
     * Public view handles filled in onCreateView. They stay null until the view is inflated, and a
     * section missing from the layout leaves its field null.
     */
    public RelativeLayout acmAlarmLayout;
    public RelativeLayout hyperpyrexiaLayout;
    public RelativeLayout doorOpenLayout;
    public TextView alarmText;

    /**
     * Logs, then schedules the runner through scheduleUntilDone under this dialog's log name with
     * a 300 interval. Because onResume calls this, the runner is scheduled again each time the
     * dialog resumes.
     */
    public final void updateMessage() {
        AppLog.logMessage("ACMAlarmDialogFragment updateMessage");
        TimerManager.getInstance()
                .scheduleUntilDone("ACMAlarmDialogFragment", 300, new ActionRunner(this, 8));
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View inflate = layoutInflater.inflate(R.layout.fragment_dialog_acm_alarm, null);
        // 4098 is View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY (4096) plus SYSTEM_UI_FLAG_HIDE_NAVIGATION
        // (2).
        inflate.setSystemUiVisibility(4098);
        this.acmAlarmLayout = inflate.findViewById(R.id.include_acm_alarm);
        this.hyperpyrexiaLayout = inflate.findViewById(R.id.include_hyperpyrexia);
        this.doorOpenLayout = inflate.findViewById(R.id.include_door_open);
        RelativeLayout relativeLayout = this.acmAlarmLayout;
        // The text view is searched only inside the alarm section, so it is null if that include
        // is absent.
        this.alarmText = relativeLayout == null ? null : relativeLayout.findViewById(R.id.tv_alarm_txt);
        ImageView imageView = inflate.findViewById(R.id.img_logo_cute);
        if (imageView != null) {
            // 0 is View.VISIBLE and 8 is View.GONE, so the logo takes no space unless the cute
            // style is on.
            imageView.setVisibility(OrderConfigHolder.INSTANCE.isCuteStyle() ? 0 : 8);
        }
        bindVersion(inflate);
        return inflate;
    }

    @Override
    public final void onResume() {
        super.onResume();
        applyImmersiveFlags();
        updateMessage();
    }
}
