package app.ws;

/**
 * Receives each text frame of the server WebSocket (WsService.messageHandler).
 */
public interface MessageListener {
    void onMessage(String text);
}
