package socket;

import listener.WebSocketListener;

/**
 * The WebSocketManager listener that SocketManager installs for payment sockets; the callbacks are
 * those of WebSocketListener.
 */
public abstract class SocketStatusListener extends WebSocketListener {
}
