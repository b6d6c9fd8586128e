/*
 * Carries one public, mutable boolean isConn and a constant string tag.
 */
package message;

public final class ConnectionEvent {
    public static final String TAG = "WsConnEvent";

    public boolean isConn;
}
