/*
 * Ties the welcome animation to WelcomeActivity. At both start and end it passes a message prefix
 * and the activity's updateStatus to a_2.i. Only at the end does it call tryEnterNext, so the next
 * step is attempted after the animation finishes, and repeats do nothing.
 */
package app.ui;

import android.view.animation.Animation;

import com.auto.dh_pad.ui.activity.WelcomeActivity;

public final class WelcomeAnimationListener
implements Animation.AnimationListener {
    public final WelcomeActivity activity;

    public WelcomeAnimationListener(WelcomeActivity welcomeActivity) {
        this.activity = welcomeActivity;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        android.support.v4.media.a_2.i(new StringBuilder().append("\u52a8\u753b\u6267\u884c\u5b8c\u6210   updateFirmwareStatus->"),
                this.activity.updateStatus);
        this.activity.tryEnterNext("\u52a8\u753b\u6267\u884c\u5b8c\u6210");
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
        android.support.v4.media.a_2.i(new StringBuilder().append("\u52a8\u753b\u6267\u884c\u5f00\u59cb   updateFirmwareStatus->"),
                this.activity.updateStatus);
    }
}
