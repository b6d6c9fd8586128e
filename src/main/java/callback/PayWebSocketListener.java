package callback;

/**
 * Events of a payment-status WebSocket opened through SocketManager.connect. onFailure gets the
 * error text of a failed connection.
 */
public interface PayWebSocketListener {
    void onOpen();

    void onMessage(String message);

    void onClosed(int code, String reason);

    void onFailure(String errorMsg);
}
