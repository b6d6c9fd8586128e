/*
 * Carries a text frame to the main thread, where run passes it to the manager's listener as read
 * at run time, not at posting.
 */
package com.auto.dh_pad.net.ws;

public final class TextMessageRunnable implements Runnable {
    @Override
    public final void run() {
        owner.manager.listener.onMessage(message);
    }

    public TextMessageRunnable(WebSocketManager.ConnectionListener owner, String message) {
        this.owner = owner;
        this.message = message;
    }

    public final WebSocketManager.ConnectionListener owner;
    public final String message;


}
