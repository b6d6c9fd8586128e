package app.net;

import com.auto.dh_pad.net.request.api.Api;

import app.core.OrderConfigHolder;
import app.network.HttpClientFactory;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit client of the server API. Holder.INSTANCE is built on first use from the configured
 * base URL; retrofit(url) builds a client on another base URL (log uploads).
 */
public final class ApiClient {
    public final Retrofit retrofit;
    public final Api api;

    private ApiClient(String baseUrl) {
        // Retrofit requires a base URL that ends with '/'.
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        this.retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(HttpClientFactory.getClient())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
        this.api = this.retrofit.create(Api.class);
    }

    public static ApiClient retrofit(String baseUrl) {
        return new ApiClient(baseUrl);
    }

    public static final class Holder {
        public static final ApiClient INSTANCE = new ApiClient(OrderConfigHolder.getConfig().getBaseUrl());
    }
}
