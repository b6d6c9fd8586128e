/*
 * Carries an onFailure event to the main thread; run hands the error and the handshake response,
 * which OkHttp may give as null, to the manager's listener as read when it runs.
 */
package com.auto.dh_pad.net.ws;

import okhttp3.Response;

public final class FailureRunnable implements Runnable {
    @Override
    public final void run() {
        owner.manager.listener.onFailure(error, response);
    }

    public FailureRunnable(WebSocketManager.ConnectionListener owner, Throwable error, Response response) {
        this.owner = owner;
        this.error = error;
        this.response = response;
    }

    public final WebSocketManager.ConnectionListener owner;
    public final Throwable error;
    public final Response response;
}
