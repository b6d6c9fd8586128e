// Stand-in for GSYVideoPlayer's IjkPlayerManager: the default player core, an IjkMediaPlayer
// stand-in that plays through android.media.MediaPlayer.
package player;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import engine.WrappedPlayerCore;

import loaders.PlayerLoader;

import rennozo.Markers;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

public class DefaultPlayerCore extends WrappedPlayerCore {
    /** Native log level of ijkplayer (8 = silent); kept for the app's setting, MediaPlayer has none. */
    public static int bufferSize = 8;

    private IjkMediaPlayer mediaPlayer;
    private PlayerLoader loader;

    @Override
    public void init(Context context, Message msg, PlayerLoader loader) {
        this.loader = loader;
        mediaPlayer = new IjkMediaPlayer();
        try {
            if (msg != null && msg.obj != null) {
                mediaPlayer.setDataSource(context, msg.obj.toString());
            }
        } catch (Exception e) {
            Log.e("DefaultPlayerCore", "setDataSource failed", e);
        }
        notifyInit(mediaPlayer, msg);
    }

    @Override
    public void start() {
        if (mediaPlayer != null) {
            mediaPlayer.start();
        }
    }

    @Override
    public void release() {
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
    }

    @Override
    public void seekTo(long msec) {
        if (mediaPlayer != null) {
            mediaPlayer.seekTo(msec);
        }
    }

    @Override
    public void setAutoStart(boolean autoStart) {
        if (mediaPlayer != null) {
            mediaPlayer.autoStart = autoStart;
        }
    }

    @Override
    public void updateDisplay() {
        // No surface is ever handed to this core: audio and surfaceless playback only.
    }

    @Override
    public Markers getMediaPlayer() {
        return mediaPlayer;
    }
}
