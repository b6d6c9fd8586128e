package http;

import app.network.HttpClientFactory;
import okhttp3.OkHttpClient;

/**
 * Hands out the app's shared OkHttp client (the one HttpClientFactory builds).
 */
public final class HttpClientHolder {
    private static final HttpClientHolder INSTANCE = new HttpClientHolder();

    public static HttpClientHolder getInstance() {
        return INSTANCE;
    }

    public OkHttpClient getClient() {
        return HttpClientFactory.getClient();
    }
}
