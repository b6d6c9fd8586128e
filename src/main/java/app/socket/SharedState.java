/*
 * Static fields: MessageReceiver sets lastMessageTime; ServerMessageHandler reads wsService before
 * every send.
 */
package app.socket;

import app.ws.WsHost;

public final class SharedState {
    // 收发消息共用的全局状态
    public static int retryLimit = 10;
    public static int pendingCount = 0;
    public static long lastMessageTime = 0;
    public static WsHost wsService = null;
}
