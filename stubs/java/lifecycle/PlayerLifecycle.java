// Stand-in for the media-player listeners GSYVideoPlayer's manager implements (ijkplayer's
// OnPreparedListener/OnCompletionListener/OnErrorListener in one): what the player tells its manager.
package lifecycle;

public interface PlayerLifecycle {
    void onPrepared();

    void onCompletion();

    void onError(int what, int extra);
}
