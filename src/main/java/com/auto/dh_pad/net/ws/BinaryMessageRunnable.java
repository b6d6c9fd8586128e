/*
 * Posted to the main thread for a binary frame; run only checks that the manager's listener is
 * non-null, and the bytes are not kept.
 */
package com.auto.dh_pad.net.ws;

import java.util.Objects;

import okio.ByteString;

public final class BinaryMessageRunnable implements Runnable {
    @Override
    public final void run() {
        Objects.requireNonNull(owner.manager.listener);
    }

    public BinaryMessageRunnable(WebSocketManager.ConnectionListener owner, ByteString bytes) {
        this.owner = owner;

    }

    public final WebSocketManager.ConnectionListener owner;


}
