/*
 * Wraps an OkHttp web socket with a small state machine, optional delayed reconnects and
 * main-thread delivery of events to a WebSocketListener. A caller builds it from a
 * ConnectionConfig, sets listener, then calls start; checkNetworkAndConnect moves the state to
 * STATE_NONE and doConnect opens the socket. ConnectionListener receives OkHttp's callbacks on
 * network threads, updates state, retryCount and webSocket, and reposts each event to the main
 * looper through mainHandler. A failure sets STATE_ERROR and, with auto-reconnect on and the
 * network up, scheduleReconnect sets STATE_CLOSED and posts ReconnectTask, which calls
 * checkNetworkAndConnect again; close clears that schedule and blocks later reconnects.
 */
package com.auto.dh_pad.net.ws;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import app.helpers.AppLog;

import com.blankj.utilcode.util.NetworkUtils;

import java.util.Objects;
import java.util.concurrent.locks.ReentrantLock;

import okio.ByteString;

import listener.WebSocketListener;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;

public final class WebSocketManager {
    public String url;
    public boolean autoReconnect;
    public Request request;
    public OkHttpClient client;

    public ReentrantLock sendLock;

    public WebSocketListener listener;
    public Handler mainHandler;
    public WebSocket webSocket;
    public boolean manualClose;
    public ReconnectTask reconnectTask;
    /**
     * Multiplies the 10 s backoff step in scheduleReconnect. It starts at 3, so a reconnect
     * scheduled before any open waits 30 000 ms; onOpen resets it to 0, so the first reconnect
     * after a successful open is posted with no delay.
     */
    public int retryCount;
    public ConnectionListener socketListener;
    private final static int STATE_ERROR = -1; // closed or failed
    final static int STATE_NONE = 0; // connecting
    final static int STATE_CONNECTED = 1;// connected
    private final static int STATE_CLOSED = 2;// waiting to reconnect
    /**
     * Starting at STATE_ERROR lets the first checkNetworkAndConnect connect; it connects only from
     * STATE_ERROR or STATE_CLOSED and skips while STATE_NONE or STATE_CONNECTED.
     */
    public int state = STATE_ERROR;

    public WebSocketManager(WebSocketManager.ConnectionConfig ConnectionConfig) {
        mainHandler = new Handler(Looper.getMainLooper());
        manualClose = false;
        retryCount = 3;
        reconnectTask = new WebSocketManager.ReconnectTask();
        socketListener = new WebSocketManager.ConnectionListener(this);
        url = ConnectionConfig.url;
        request = ConnectionConfig.request;
        autoReconnect = ConnectionConfig.autoConnect;
        client = ConnectionConfig.client;
        sendLock = new ReentrantLock();
    }

    /**
     * Synchronized on the manager, the same monitor held by checkNetworkAndConnect, isConnected
     * and onFailure, so state writes from OkHttp threads and the main thread don't interleave with
     * those checks.
     */
    public synchronized void setState(int state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
    }


    public void start() {
        manualClose = false;
        checkNetworkAndConnect();
    }

    /**
     * The check and the move to STATE_NONE run under one monitor, so start and ReconnectTask can't
     * both see a disconnected state and open two sockets. With no network it only records
     * STATE_ERROR; nothing here retries later.
     */
    public void checkNetworkAndConnect() {
        synchronized (this) {
            if (NetworkUtils.isConnected()) {
                if (state != STATE_CONNECTED && state != STATE_NONE) {
                    setState(STATE_NONE);
                    doConnect();
                }
            } else {
                setState(STATE_ERROR);
            }
        }
    }

    /**
     * manualClose is set first so a reconnect triggered by the closing socket's callbacks returns
     * early in scheduleReconnect. When state is already STATE_ERROR nothing else is done.
     */
    public void close() {
        manualClose = true;
        if (state != STATE_ERROR) {
            mainHandler.removeCallbacks(reconnectTask);
            retryCount = 0;
            if (client != null) {
                // Cancels every call queued or running on this client's dispatcher, not only this
                // socket's.
                client.dispatcher().cancelAll();
            }

            // 1000 is the RFC 6455 normal closure code. When close(...) returns false, the listener
            // gets onClosed with 1001 straight from here.
            if (webSocket == null || webSocket.close(1000, "normal close")) {
            } else {
                if (listener != null) {
                    listener.onClosed(1001, "abnormal close");
                }
            }
            setState(STATE_ERROR);
        }
    }




    public synchronized boolean isConnected() {
        return state == STATE_CONNECTED;
    }


    /**
     * Sends only while STATE_CONNECTED with a socket set; otherwise returns false and queues
     * nothing. OkHttp's send returns false when the socket is closing, closed or its outgoing
     * buffer is full, and that case calls scheduleReconnect, which does nothing when
     * auto-reconnect is off or close was called.
     */
    public boolean send(String message) {
        boolean isSend = false;
        if (webSocket != null && state == STATE_CONNECTED) {
            if (message instanceof String) {
                isSend = webSocket.send(message);
            } else if ((Object) message instanceof ByteString) {
                isSend = webSocket.send((ByteString) (Object) message);
            }
            if (!isSend) {
                scheduleReconnect();
            }
        }
        return isSend;
    }


    /**
     * A default client (retryOnConnectionFailure on) and a request built from url are made only
     * when none were supplied, so a configured request takes precedence and url is then not read.
     * newWebSocket returns at once; the outcome arrives later through socketListener's onOpen or
     * onFailure.
     */
    public void doConnect() {
        if (client == null) {
            OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
            clientBuilder.retryOnConnectionFailure(true);
            client = clientBuilder.build();
        }
        if (request == null) {
            Request.Builder requestBuilder = new Request.Builder();
            requestBuilder.url(url);
            request = requestBuilder.build();
        }
        client.dispatcher().cancelAll();
        try {
            // If the thread is interrupted while waiting for sendLock, no socket is created and
            // only a log line is written.
            sendLock.lockInterruptibly();
            try {
                webSocket = client.newWebSocket(request, socketListener);
            } finally {
                sendLock.unlock();
            }
        } catch (InterruptedException e) {
            AppLog.logArray("TAG", android.support.v4.media.b_2.d("WebSocket - e = ")
                    .append(e.getLocalizedMessage()).toString());
        }
    }

    public void scheduleReconnect() {
        // Returns when auto-reconnect is off or close was called; the single | evaluates both
        // flags.
        if (!autoReconnect | manualClose) {
            return;
        }
        if (NetworkUtils.isConnected()) {
            setState(STATE_CLOSED);
            // Example: retryCount 4 gives 40 000 ms; 13 gives 130 000 ms, capped to 120 000 ms.
            // retryCount grows after each post, and only onOpen or close resets it.
            long delay = retryCount * 10 * 1000;
            // back off by 10 s per attempt, at most 120 s
            mainHandler.postDelayed(reconnectTask, delay > 120000L ? 120000L : delay);
            retryCount++;
        } else {
            setState(STATE_ERROR);
        }
    }

    /**
     * Posted on mainHandler, so each reconnect attempt runs on the main thread.
     */
    class ReconnectTask implements Runnable {
        @Override
        public void run() {
            if (listener != null) {
                Objects.requireNonNull(listener);
            }
            checkNetworkAndConnect();
        }
    }

    /**
     * Each callback runs on an OkHttp thread; events go to manager.listener directly when already
     * on the main looper, otherwise they are posted to mainHandler as runnables that read
     * manager.listener again when they run.
     */
    public static final class ConnectionListener extends okhttp3.WebSocketListener {
        final WebSocketManager manager;

        ConnectionListener(WebSocketManager manager) {
            this.manager = manager;
        }

        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            manager.webSocket = webSocket;
            // Marks connected, cancels any pending ReconnectTask and resets retryCount so later
            // backoff starts from zero.
            manager.setState(STATE_CONNECTED);
            manager.mainHandler.removeCallbacks(manager.reconnectTask);
            manager.retryCount = 0;
            if (manager.listener != null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    manager.mainHandler.post(new Runnable() {
                        public final void run() {
                            manager.listener.onOpen();
                        }
                    });
                } else {
                    manager.listener.onOpen();
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            if (manager.listener != null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    manager.mainHandler.post(new TextMessageRunnable(this, text));
                } else {
                    manager.listener.onMessage(text);
                }
            }
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            if (manager.listener != null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    manager.mainHandler.post(new BinaryMessageRunnable(this, bytes));
                } else {
                    Objects.requireNonNull(manager.listener);
                }
            }
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            if (manager.listener != null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    manager.mainHandler.post(new ClosingRunnable(this, code, reason));
                } else {
                    manager.listener.onClosing(reason);
                }
            }
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            // onClosed only records STATE_ERROR and schedules no reconnect; reconnects are
            // scheduled only from onFailure and from a failed send.
            manager.setState(STATE_ERROR);
            if (manager.listener != null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    manager.mainHandler.post(new ClosedRunnable(this, code, reason));
                } else {
                    manager.listener.onClosed(code, reason);
                }
            }
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            // Callbacks from an older socket are ignored. When doConnect is reached through
            // checkNetworkAndConnect it assigns webSocket while holding this monitor, so the
            // comparison waits for that assignment.
            synchronized (manager) {
                if (webSocket != manager.webSocket) {
                    return;
                }
            }
            // STATE_ERROR first; scheduleReconnect may then move it to STATE_CLOSED, and either
            // state lets checkNetworkAndConnect connect again.
            manager.setState(STATE_ERROR);
            manager.scheduleReconnect();
            if (manager.listener != null) {
                if (Looper.myLooper() != Looper.getMainLooper()) {
                    manager.mainHandler.post(new FailureRunnable(this, t, response));
                } else {
                    manager.listener.onFailure(t, response);
                }
            }
        }
    }

    /**
     * autoConnect defaults to true and is copied into autoReconnect; the context is kept on the
     * config, but the manager does not read it.
     */
    public static final class ConnectionConfig {
        public boolean autoConnect;
        public Context context;
        public Request request;
        public String url;
        public OkHttpClient client;

        public ConnectionConfig(Context context) {
            autoConnect = true;
            this.context = context;
        }
    }
}
