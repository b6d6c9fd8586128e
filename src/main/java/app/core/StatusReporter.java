/*
 * Plays a sound on the shared AudioPlayer reflecting network availability: play(1, 2) when
 * AppState reports it available, play(1, 3) otherwise.
 */
package app.core;

import app.audio.AudioPlayer;

public final class StatusReporter {
    public static final StatusReporter INSTANCE = null;

    public static AudioPlayer reporter = new AudioPlayer();

    public static final void reportNetworkState() {
        AudioPlayer audioPlayer = reporter;
        if (AppState.isNetworkAvailable()) {
            audioPlayer.play(1, 2);
        } else {
            audioPlayer.play(1, 3);
        }
    }
}
