// Stand-in for GSYVideoPlayer's BasePlayerManager: a player core that tells a listener when its
// player has been created.
package engine;

import android.os.Message;

import rennozo.Markers;

public abstract class WrappedPlayerCore implements PlayerCore {
    /** Told once init has created the player; may be null. */
    public InitListener initListener;

    public interface InitListener {
        void onPlayerInit(Markers player, Message msg);
    }

    protected final void notifyInit(Markers player, Message msg) {
        InitListener listener = initListener;
        if (listener != null) {
            listener.onPlayerInit(player, msg);
        }
    }
}
