/*
 * Builds one OkHttpClient on first use and caches it in a public static field, so later calls
 * return that same instance. The client gets four interceptors, TLS that checks server
 * certificates against the platform's default trust store, fixed timeouts and retries on
 * connection failure.
 */
package app.network;

import java.security.KeyStore;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

public final class HttpClientFactory {
    /**
     * Null until the first getClient call; assigning it elsewhere changes the client that every
     * later call returns.
     */
    public static OkHttpClient client;

    public static OkHttpClient getClient() {
        OkHttpClient okHttpClient = client;
        if (okHttpClient != null) {
            return okHttpClient;
        }
        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        HeaderInterceptor e = new HeaderInterceptor();
        // Application interceptors run in the order they are added, so the later interceptors see
        // HeaderInterceptor's rewritten request, and the response logger sits above the retry loop
        // and sees only its final response.
        builder.addInterceptor(e);

        ResponseLoggingInterceptor responseLoggingInterceptor = new ResponseLoggingInterceptor();
        builder.addInterceptor(responseLoggingInterceptor);

        RetryInterceptor retryInterceptor = new RetryInterceptor();
        builder.addInterceptor(retryInterceptor);

        ExtraInterceptor extraInterceptor = new ExtraInterceptor();
        builder.addInterceptor(extraInterceptor);

        SSLSocketFactory socketFactory;
        X509TrustManager trustManager;
        try {
            // Validate server certificates against the platform's default trust store
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            trustManagerFactory.init((KeyStore) null);
            // Takes the first manager the factory returns and casts it; a lookup, cast or init
            // failure is rethrown unchecked below.
            trustManager = (X509TrustManager) trustManagerFactory.getTrustManagers()[0];
            SSLContext sslContext = SSLContext.getInstance("SSL");
            sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
            socketFactory = sslContext.getSocketFactory();
        } catch (Exception exception) {
            throw new RuntimeException(exception);
        }

        builder.sslSocketFactory(socketFactory, trustManager);
        TimeUnit unit = TimeUnit.SECONDS;
        // A connect waits up to 15 seconds; each read and write waits up to 40 seconds.
        builder.connectTimeout(15L, unit);
        builder.readTimeout(40L, unit);
        builder.writeTimeout(40L, unit);
        builder.retryOnConnectionFailure(true);
        okHttpClient = builder.build();
        client = okHttpClient;
        return okHttpClient;
    }
}
