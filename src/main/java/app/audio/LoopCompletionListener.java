/*
 * Replays the storage-file player until the owner's repeatCount is reached, counting through the
 * playCount it shares with AudioPlayer.
 */
package app.audio;

import android.media.MediaPlayer;

import kotlin.jvm.internal.Intrinsics;

public final class LoopCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer owner;

    public LoopCompletionListener(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(MediaPlayer mp) {
        AudioPlayer audioPlayer = this.owner;
        Intrinsics.checkNotNullParameter(audioPlayer, "this$0");
        int repeatCount = audioPlayer.repeatCount;
        // Example: repeatCount 2 restarts once, at playCount 1. repeatCount 1 never increments
        // playCount or restarts.
        if (repeatCount != 1 && ++audioPlayer.playCount < repeatCount) {
            try {
                mp.start();
            } catch (Throwable ignored) {
            }
        }
    }
}
