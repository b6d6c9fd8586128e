package network;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/**
 * Hands out the OkHttpClient used for WebSockets (WsService and SocketManager). All sockets share
 * one connection pool and thread pool, but each getClient() gets its own Dispatcher, because
 * WebSocketManager cancels every call of its client's dispatcher when it connects or closes.
 */
public final class HttpClientHolder {
    public static HttpClientHolder instance;

    public final OkHttpClient baseClient = new OkHttpClient.Builder()
            .retryOnConnectionFailure(true)
            .build();

    public static synchronized HttpClientHolder getInstance() {
        if (instance == null) {
            instance = new HttpClientHolder();
        }
        return instance;
    }

    public OkHttpClient getClient() {
        return baseClient.newBuilder().dispatcher(new Dispatcher()).build();
    }
}
