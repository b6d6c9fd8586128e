/*
 * Forms the abstract base of a player that owns a PlayerCore and a PlayerLoader. It drives them
 * through messages on its MessageHandler: what 0 rebuilds both and starts asynchronous
 * preparation, what 2 releases them and clears retry and auto-start state, and what 3 refreshes
 * the display. The listener and the callback are held through weak references, so the base never
 * keeps them alive. The handler field is not created here, so it must be set before postMessage or
 * sendStopMessage is called.
 */
package app.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.lang.ref.WeakReference;

import factory.PlayerFactory;

import loaders.DefaultPlayerLoader;
import loaders.PlayerLoader;

import callbacks.PlayerCallback;

import player.DefaultPlayerCore;
import engine.PlayerCore;
import engine.WrappedPlayerCore;

import lifecycle.PlayerLifecycle;

import settings.PlayerSettings;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

import rennozo.Markers;
import rennozo.TypedHolder;

public abstract class BasePlayer implements Markers.Kind, Markers.Detail, PlayerLoader.LoaderCallback, PlayerLifecycle {
    public MessageHandler handler;
    public PlayerLoader loader;
    public PlayerCore core;
    public Handler uiHandler;
    public Context context;
    public int currentPosition = 0;
    public int bufferedPosition = 0;
    public WeakReference<PlayerCallback> listenerRef;
    public WeakReference<PlayerCallback> callbackRef;
    public int retryCount;
    public boolean autoStart = false;

    /**
     * Reports error code -192 to the listener only if one is still reachable.
     */
    public Runnable errorTask = new Runnable() {
        @Override
        public final void run() {
            if (BasePlayer.this.getListener() != null) {
                BasePlayer.this.getListener().onError(-192, -192);
            }
        }
    };

    /**
     * With no loader yet, the null check and the call each create a new loader instance, and the
     * one used is not stored in the field.
     */
    public final void loadLibrary(Context context, File path, String name) {
        if (loader != null) {
            loader.loadLibrary(context, path, name);
        } else if (createLoader() != null) {
            createLoader().loadLibrary(context, path, name);
        }
    }

    /**
     * Sets the global default loader class when none is configured. Reflection failures are
     * printed and give null.
     */
    public final PlayerLoader createLoader() {
        if (PlayerSettings.loaderClass == null) {
            PlayerSettings.loaderClass = DefaultPlayerLoader.class;
        }
        PlayerLoader loader = null;
        try {
            loader = (PlayerLoader) PlayerSettings.loaderClass.newInstance();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        return loader;
    }

    public final PlayerCallback getCallback() {
        return this.callbackRef == null ? null : this.callbackRef.get();
    }

    /**
     * Returns null both when no listener was set and when the weakly held listener has been
     * collected.
     */
    public final PlayerCallback getListener() {
        return this.listenerRef == null ? null : this.listenerRef.get();
    }

    public final void sendStopMessage() {
        Message msg = new Message();
        msg.what = 2;
        postMessage(msg);
    }

    public final void seekTo(long msec) {
        if (core != null)
            core.seekTo(msec);
    }

    /**
     * Only a weak reference is kept, so the caller must hold the listener strongly for it to keep
     * receiving events.
     */
    public final void setListener(PlayerCallback l) {
        if (l == null) {
            listenerRef = null;
        } else {
            listenerRef = new WeakReference<>(l);
        }

    }

    public final void startPlayback() {
        if (core != null)
            core.start();
    }

    /**
     * Playing state is read from the loader, not from the core.
     */
    public final boolean isPlaying() {
        return this.loader != null && this.loader.isPlaying();
    }

    public final void postMessage(Message msg) {
        handler.sendMessage(msg);
    }

    public final class MessageHandler extends Handler {
        public MessageHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Rebuild sequence: clear positions, release the old core and loader, build a new
                // core from the factory class, then build a new loader with this player as its
                // callback. After that it initialises the core with the message, applies autoStart
                // and starts async preparation. Any exception is printed and swallowed, which can
                // leave the fields partly rebuilt.
                case 0:
                    try {
                        currentPosition = 0;
                        bufferedPosition = 0;
                        if (core != null)
                            core.release();
                        if (loader != null)
                            loader.release();
                        if (PlayerFactory.coreClass == null) {
                            PlayerFactory.coreClass = DefaultPlayerCore.class;
                        }
                        PlayerCore newCore;
                        try {
                            newCore = (PlayerCore) PlayerFactory.coreClass.newInstance();
                        } catch (InstantiationException e) {
                            e.printStackTrace();
                            newCore = null;
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                            newCore = null;
                        }
                        // If reflection failed, core is null here and the init call below throws,
                        // which the outer catch handles.
                        core = newCore;
                        loader = createLoader();
                        if (loader != null)
                            loader.setCallback(BasePlayer.this);
                        if (core instanceof WrappedPlayerCore) {
                            ((WrappedPlayerCore) core).initListener = null;
                        }
                        core.init(context, msg, loader);
                        if (core != null)
                            core.setAutoStart(autoStart);
                        // The media player must be both a TypedHolder and an IjkMediaPlayer,
                        // otherwise the casts throw into the outer catch.
                        Markers target = core.getMediaPlayer();
                        ((TypedHolder) target).mode = BasePlayer.this;
                        // Keep the screen on while playing
                        IjkMediaPlayer player = (IjkMediaPlayer) target;
                        // The flag is set directly, bypassing the setter, so the warning text is
                        // logged only when it was previously off.
                        if (!player.mScreenOnWhilePlaying) {
                            Log.w("tv.danmaku.ijk.media.player.IjkMediaPlayer",
                                    "setScreenOnWhilePlaying(true) is ineffective without a SurfaceHolder");
                            player.mScreenOnWhilePlaying = true;
                        }
                        ((TypedHolder) target).detail = BasePlayer.this;
                        ((IjkMediaPlayer) target)._prepareAsync();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 2:
                    if (core != null)
                        core.release();
                    if (loader != null)
                        loader.release();
                    // Clearing autoStart means the next rebuild will not auto-start unless it is
                    // set again.
                    retryCount = 0;
                    autoStart = false;
                    if (core != null)
                        core.setAutoStart(false);
                    break;
                case 3:
                    // The message object is used only as a presence check, and other what values
                    // are ignored.
                    if (msg.obj != null) {
                        if (core != null)
                            core.updateDisplay();
                    }
                    break;
            }
        }
    }
}
