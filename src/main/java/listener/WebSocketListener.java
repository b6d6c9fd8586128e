package listener;

import okhttp3.Response;

/**
 * App-side socket callbacks of WebSocketManager, without the WebSocket argument of okhttp's
 * listener. WebSocketManager.ConnectionListener receives okhttp's events and forwards them here,
 * on the main thread. Each callback does nothing unless overridden.
 */
public abstract class WebSocketListener {
    public void onOpen() {
    }

    public void onMessage(String text) {
    }

    public void onClosing(String reason) {
    }

    public void onClosed(int code, String reason) {
    }

    public void onFailure(Throwable t, Response response) {
    }
}
