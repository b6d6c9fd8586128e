// Stand-in for GSYVideoPlayer's GSYMediaPlayerListener as the player manager reports to its view:
// told when playback is prepared, completes or fails.
package callbacks;

public interface PlayerCallback {
    void onPrepared();

    void onAutoCompletion();

    void onError(int what, int extra);
}
