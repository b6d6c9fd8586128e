package app.ws;

/**
 * Marker for the service that owns the server WebSocket (com.auto.dh_pad.net.ws.WsService).
 * SharedState.wsService holds it and senders cast it back to WsService.
 */
public interface WsHost {
}
