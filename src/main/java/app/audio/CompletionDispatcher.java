/*
 * Routes a media completion to one of two owners according to kind. Kind 0 replays an
 * AudioPlayer's clip for its remaining repeats. Any other kind restarts a VideoPlayerController's
 * video so that it loops.
 */
package app.audio;

import android.media.MediaPlayer;

import app.helpers.AppLog;

import kotlin.jvm.internal.Intrinsics;

public final class CompletionDispatcher implements MediaPlayer.OnCompletionListener {
    /**
     * Must match the owner's type: 0 needs an AudioPlayer and any other value a
     * VideoPlayerController, otherwise the cast in onCompletion fails.
     */
    public final int kind;

    public final Object owner;

    public CompletionDispatcher(Object owner, int kind) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override // android.media.MediaPlayer.OnCompletionListener
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0: {
                AudioPlayer audioPlayer = (AudioPlayer) this.owner;
                Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
                MediaPlayer clipPlayer = audioPlayer.clipPlayer;
                // clipPlayer is null once stopAndRelease has run, so a completion that arrives
                // late does nothing.
                if (clipPlayer != null) {
                    int repeatCount = audioPlayer.repeatCount;
                    // 未达到重复次数时再次播放
                    if (repeatCount != 1 && ++audioPlayer.playCount < repeatCount) {
                        clipPlayer.start();
                    }
                }
                break;
            }
            default: {
                VideoPlayerController controller = (VideoPlayerController) this.owner;
                Intrinsics.checkNotNullParameter(controller, "this$0");
                AppLog.debug(": onAutoComplete -> Playback complete");
                controller.videoView.start();
                break;
            }
        }
    }
}
