// Stand-in for GSYVideoPlayer's GSYVideoManager (renamed com.shuyu.gsyvideoplayer.b_2): the one
// player manager of the app, running player work on its own thread.
package com.shuyu.gsyvideoplayer;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import app.player.BasePlayer;

import callbacks.PlayerCallback;

public class b_2 extends BasePlayer {
    private static b_2 instance;

    private b_2() {
        HandlerThread thread = new HandlerThread("GSYVideoManager");
        thread.start();
        handler = new MessageHandler(thread.getLooper());
        uiHandler = new Handler(Looper.getMainLooper());
    }

    /** The manager, created on first use. */
    public static synchronized b_2 l() {
        if (instance == null) {
            instance = new b_2();
        }
        return instance;
    }

    @Override
    public void onPrepared() {
        uiHandler.post(() -> {
            PlayerCallback listener = getListener();
            if (listener != null) {
                listener.onPrepared();
            }
        });
    }

    @Override
    public void onCompletion() {
        uiHandler.post(() -> {
            PlayerCallback listener = getListener();
            if (listener != null) {
                listener.onAutoCompletion();
            }
        });
    }

    @Override
    public void onError(final int what, final int extra) {
        uiHandler.post(() -> {
            PlayerCallback listener = getListener();
            if (listener != null) {
                listener.onError(what, extra);
            }
        });
    }
}
