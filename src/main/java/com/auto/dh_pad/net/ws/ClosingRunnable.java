/*
 * Carries an onClosing event to the main thread; run passes only the reason to the manager's
 * listener as read at run time, and the code is stored alongside it.
 */
package com.auto.dh_pad.net.ws;

public final class ClosingRunnable implements Runnable {
    @Override
    public final void run() {
        owner.manager.listener.onClosing(reason);
    }

    public ClosingRunnable(WebSocketManager.ConnectionListener owner, int code, String reason) {
        this.owner = owner;
        this.code = code;
        this.reason = reason;
    }

    public final WebSocketManager.ConnectionListener owner;
    public final int code;
    public final String reason;


}
