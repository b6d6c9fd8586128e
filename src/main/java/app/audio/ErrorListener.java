/*
 * Handles playback errors of a controller's VideoView by logging them and starting the video
 * again.
 */
package app.audio;

import android.media.MediaPlayer;

import app.helpers.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class ErrorListener implements MediaPlayer.OnErrorListener {
    public final VideoPlayerController owner;

    public ErrorListener(VideoPlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onError(MediaPlayer mp, int what, int extra) {
        VideoPlayerController controller = this.owner;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        AppLog.logMessage(": setOnErrorListener -> Abnormal playback, please try again");
        controller.videoView.start();
        // Returning true marks the error as handled, so MediaPlayer does not also call the
        // completion listener.
        return true;
    }
}
