/*
 * Runs a 120 s countdown with one-second ticks. Each tick passes the remaining milliseconds to the
 * callback's seekTo, and finishing calls pause.
 */
package app.ui.common;

import android.os.CountDownTimer;

import app.callback2.PlaybackControl;

/**
 * 120s 倒计时（tick 1000ms / 终止 120000ms），把每次 tick 与结束转发给回调（回调可为 null）。
 */
public final class TickCallbackTimer extends CountDownTimer {

    public final BasePayFragment fragment;
    public final PlaybackControl callback;

    public TickCallbackTimer(BasePayFragment fragment, PlaybackControl callback) {
        super(120000, 1000);
        this.fragment = fragment;
        this.callback = callback;
    }

    @Override
    public void onFinish() {
        PlaybackControl listener = callback;
        // With a null callback, the timer still counts down but has no effect.
        if (listener != null) {
            listener.pause();
        }
    }

    @Override
    public void onTick(long millisUntilFinished) {
        PlaybackControl listener = callback;
        if (listener != null) {
            listener.seekTo(millisUntilFinished);
        }
        String.valueOf((int) (millisUntilFinished / 1000L));
    }
}
