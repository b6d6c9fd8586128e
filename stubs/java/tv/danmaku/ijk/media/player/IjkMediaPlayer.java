// Stand-in for ijkplayer's IjkMediaPlayer (tv.danmaku.ijk.media.player): plays through
// android.media.MediaPlayer. mode is told when the media is prepared or fails, detail when it
// completes (both as lifecycle.PlayerLifecycle).
package tv.danmaku.ijk.media.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;

import java.io.IOException;

import lifecycle.PlayerLifecycle;

import rennozo.TypedHolder;

public class IjkMediaPlayer extends TypedHolder {
    public boolean mScreenOnWhilePlaying;
    /** Start as soon as prepared. */
    public boolean autoStart;
    /**
     * Playback goes through android.media.MediaPlayer here, unlike ijkplayer's IjkMediaPlayer,
     * which plays through its own native FFmpeg-based library.
     */
    private final MediaPlayer player = new MediaPlayer();

    public IjkMediaPlayer() {
        player.setOnPreparedListener(mp -> {
            if (mode instanceof PlayerLifecycle) {
                ((PlayerLifecycle) mode).onPrepared();
            }
            if (autoStart) {
                mp.start();
            }
        });
        player.setOnCompletionListener(mp -> {
            if (detail instanceof PlayerLifecycle) {
                ((PlayerLifecycle) detail).onCompletion();
            }
        });
        player.setOnErrorListener((mp, what, extra) -> {
            if (mode instanceof PlayerLifecycle) {
                ((PlayerLifecycle) mode).onError(what, extra);
            }
            return true;
        });
    }

    public void setDataSource(Context context, String path) throws IOException {
        player.setDataSource(context, Uri.parse(path));
    }

    public void _prepareAsync() {
        player.setScreenOnWhilePlaying(mScreenOnWhilePlaying);
        player.prepareAsync();
    }

    public void start() {
        player.start();
    }

    public void seekTo(long msec) {
        player.seekTo((int) msec);
    }

    public void release() {
        player.release();
    }
}
