/*
 * Builds WebSocket clients for a given URL on the shared OkHttpClient and relays their open,
 * message, close and failure events, with logging, to a PayWebSocketListener. Clients are returned
 * unconnected, so the caller must start the connection and later hand the same client to
 * closeClient. One shared instance is reached through getInstance.
 */
package app.logupload;

import app.helpers.AppLog;
import callback.PayWebSocketListener;
import com.auto.dh_pad.base.BaseApplication;
import com.auto.dh_pad.net.ws.WebSocketManager;
import network.HttpClientHolder;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import socket.SocketStatusListener;

public final class SocketManager {

    /**
     * Volatile makes the double-checked locking in getInstance hand other threads a fully
     * constructed instance.
     */
    public static volatile SocketManager instance;

    public static SocketManager getInstance() {
        if (instance == null) {
            synchronized (SocketManager.class) {
                // Rechecked under the lock so two threads that both saw null do not each create an
                // instance.
                if (instance == null) {
                    instance = new SocketManager();
                }
            }
        }
        return instance;
    }

    //创建socket管理器
    public WebSocketManager connect(String logUploadWss,
        final PayWebSocketListener listener) {
        com.auto.dh_pad.net.ws.WebSocketManager mClient;
        OkHttpClient client = HttpClientHolder.getInstance().getClient();
        // Asks the server to accept the "wlz" subprotocol during the WebSocket handshake.
        final Request request = new Request.Builder().url(logUploadWss)
            .addHeader("Sec-WebSocket-Protocol", "wlz")
            .build();
        WebSocketManager.ConnectionConfig socketOptions = new WebSocketManager.ConnectionConfig(
            BaseApplication.currentApp);
        socketOptions.client = client;
        socketOptions.request = request;
        socketOptions.autoConnect = false;//需要手动连接
        socketOptions.url = logUploadWss;
        mClient = new WebSocketManager(socketOptions);
        AppLog.debug("createConnectWebSocket 开始连接 ->" + logUploadWss);
        // Each callback checks the caller's listener for null, so a null listener still gets
        // logging. onClosing only logs, and onFailure passes on a message string rather than the
        // throwable or response.
        mClient.listener = new SocketStatusListener() {
            @Override
            public void onOpen() {
                AppLog.debug("WebSocket -> 连接到服务器");
                if (listener != null) {
                    listener.onOpen();
                }
            }

            @Override
            public void onMessage(String text) {
                if (listener != null) {
                    listener.onMessage(text);
                }
            }

            @Override
            public void onClosing(String reason) {
                AppLog.debug("WebSocket 连接关闭  onClosing : " + reason);
            }

            @Override
            public void onClosed(int code, String reason) {
                AppLog.debug("WebSocket 连接关闭 onClosed: " + reason);
                if (listener != null) {
                    listener.onClosed(code, reason);
                }
            }

            @Override
            public void onFailure(Throwable throwable, Response response) {
                AppLog.debug("WebSocket 连接错误 onFailure: " + throwable + ",response->" + response);
                if (listener != null) {
                    listener.onFailure("WebSocket 连接错误 onFailure: " + throwable);
                }
            }
        };
        return mClient;
    }

    public void closeClient(WebSocketManager mClient) {
        // A null client, or one neither connected nor holding a socket, is left alone, so repeated
        // calls do nothing.
        if (mClient != null && (mClient.isConnected() || mClient.webSocket != null)) {
            mClient.close();
            AppLog.debug("关闭服务器连接");
        }
    }
}
