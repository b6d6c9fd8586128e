/*
 * Passes the request on, then, for successful JSON responses, reads a copy of the body and parses
 * it into BaseResponse with Gson. The parsed value is not used further. Every path after proceed
 * returns the original response, and any read or parse error is only logged.
 */
package app.network;

import java.io.IOException;
import java.nio.charset.Charset;
import java.util.Objects;

import app.helpers.AppLog;

import app.response.BaseResponse;

import okio.Buffer;
import okio.BufferedSource;

import com.google.gson.Gson;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ResponseLoggingInterceptor implements Interceptor {

    public static final Charset UTF8_CHARSET = Charset.forName("UTF-8");

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        Objects.requireNonNull(request);

        Response response;
        try {
            response = chain.proceed(request);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        } catch (Exception e) {
            e.printStackTrace();
            throw e;
        }

        try {
            if (response.isSuccessful()) {
                ResponseBody body = response.body();
                BufferedSource source = body.source();

                // Buffer the entire body.
                source.request(Long.MAX_VALUE);
                Buffer buffer = source.getBuffer();

                Charset charset = UTF8_CHARSET;
                MediaType contentType = body.contentType();
                // A missing content type does not stop processing, and the body is then decoded as
                // UTF-8; any other non-JSON type returns early.
                if (body.contentType() != null && !contentType.toString().contains("application/json"))
                    return response;

                if (contentType != null) {
                    charset = contentType.charset(UTF8_CHARSET);
                }

                String responseString = buffer.clone().readString(charset);
                if (responseString.contains("<html>"))
                    return response;

                Gson gson = new Gson();
                BaseResponse baseResponse = gson.fromJson(responseString, BaseResponse.class);
            }

            return response;
        } catch (Exception ex) {
            AppLog.debug("网络请求出错 = " + ex);
            return response;
        }

    }
}
