/*
 * Carries an onClosed event to the main thread, where run passes the close code and reason to the
 * manager's listener as read when it runs.
 */
package com.auto.dh_pad.net.ws;

public final class ClosedRunnable implements Runnable {
    @Override
    public final void run() {
        owner.manager.listener.onClosed(code, reason);
    }

    public ClosedRunnable(WebSocketManager.ConnectionListener owner, int code, String reason) {
        this.owner = owner;
        this.code = code;
        this.reason = reason;
    }

    public final WebSocketManager.ConnectionListener owner;
    public final int code;
    public final String reason;


}
