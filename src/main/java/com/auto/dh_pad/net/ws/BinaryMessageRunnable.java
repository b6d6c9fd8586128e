package com.auto.dh_pad.net.ws;

import java.util.Objects;

import kb.i_2;

/**
 * Runs on the main thread; throws NullPointerException if the manager's listener is null by then.
 */
public final class BinaryMessageRunnable implements Runnable {
    @Override
    public final void run() {
        Objects.requireNonNull(owner.manager.listener);
    }

    public BinaryMessageRunnable(WebSocketManager.ConnectionListener owner, i_2 bytes) {
        this.owner = owner;

    }

    public final WebSocketManager.ConnectionListener owner;


}
