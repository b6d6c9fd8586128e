// Stand-in for GSYVideoPlayer's IPlayerManager: one player engine behind the manager.
package engine;

import android.content.Context;
import android.os.Message;

import loaders.PlayerLoader;

import rennozo.Markers;

public interface PlayerCore {
    /** Creates the player for the media in msg.obj (a URL string or Uri). */
    void init(Context context, Message msg, PlayerLoader loader);

    void start();

    void release();

    void seekTo(long msec);

    /** Start playing as soon as the media is prepared. */
    void setAutoStart(boolean autoStart);

    /** Re-applies the display surface (there is none without a surface view). */
    void updateDisplay();

    /** The media player created by init, or null. */
    Markers getMediaPlayer();
}
