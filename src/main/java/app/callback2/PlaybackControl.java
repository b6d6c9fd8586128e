/*
 * Declares seeking to a millisecond position and pausing playback.
 */
package app.callback2;

public interface PlaybackControl {
    void seekTo(long ms);
    void pause();
}
