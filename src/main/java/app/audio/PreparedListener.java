/*
 * Starts a controller's VideoView as soon as its media is prepared, and logs which thread
 * delivered the callback.
 */
package app.audio;

import android.media.MediaPlayer;

import app.helpers.AppLog;
import app.util.ThreadInfo;

import kotlin.jvm.internal.Intrinsics;

public final class PreparedListener implements MediaPlayer.OnPreparedListener {
    public final VideoPlayerController owner;

    public PreparedListener(VideoPlayerController owner) {
        this.owner = owner;
    }

    @Override
    public final void onPrepared(MediaPlayer mp) {
        VideoPlayerController controller = this.owner;
        Intrinsics.checkNotNullParameter(controller, "this$0");
        AppLog.debug(android.support.v4.media.b_2.d(": Prepared -> Ready to complete ->").append(ThreadInfo.current()).toString());
        // The video view is started directly from the callback, with no extra checks.
        controller.videoView.start();
    }
}
