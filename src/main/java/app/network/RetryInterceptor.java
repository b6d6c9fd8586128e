/*
 * Sends the request up to four times, one attempt plus three retries, and sleeps 500 ms between
 * attempts. A successful response is returned at once. A failed one is also returned at once,
 * unless its URL contains /legal or /ocmf; in that case its body is read into a string and logged,
 * and the response is rebuilt around that string before the next attempt. IOExceptions are
 * recorded, and the request is retried the same way.
 */
package app.network;

import java.io.IOException;
import java.nio.charset.Charset;

import app.helpers.AppLog;

import okio.BufferedSource;

import kotlin.text.Charsets;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import kotlin.io.CloseableKt;

import okhttp3.internal.Util;

public final class RetryInterceptor implements Interceptor {

    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request request = chain.request();
        int maxRetries = 3; // Maximum number of retries
        int retryDelayMillis = 500; // Delay between retries (milliseconds)
        IOException lastException = null;
        Response response = null;
        // retryCount runs from 0 to 3 inclusive: 0 is the first call, and 1 to 3 are retries.
        for (int retryCount = 0; retryCount <= maxRetries; retryCount++) {
            try {
                if (retryCount > 0) {
                    AppLog.logMessage("HttpRetryInterceptor, Start the  " + retryCount + "rd retry request: " + request.url());
                }
                response = chain.proceed(request);
                if (response.isSuccessful()) {
                    AppLog.debug("HttpRetryInterceptor, Request succeeded: " + request.url() + ", Status code: " + response.code());
                    return response;
                }
                String urlString = "" + request.url();
                // Example: a 500 from /api/users is returned directly, while a 500 from
                // /api/legal/terms falls through to body reading and another attempt.
                if (!urlString.contains("/legal") && !urlString.contains("/ocmf")) {
                    return response;
                }
                ResponseBody body = response.body();
                String bodyString;
                if (body == null) {
                    bodyString = "Non-responder";
                } else {
                    BufferedSource source = body.source();
                    try {
                        Charset charset = Charsets.UTF_8;
                        MediaType contentType = body.contentType();
                        if (contentType != null) {
                            charset = contentType.charset(Charsets.UTF_8);
                        }
                        // readBomAsCharset consumes a leading byte-order mark and uses the charset
                        // it names; without one, it uses the content-type charset or UTF-8.
                        bodyString = source.readString(Util.readBomAsCharset(source, charset));
                    } catch (Throwable throwable) {
                        CloseableKt.closeFinally(source, throwable);
                        throw throwable;
                    }
                    // The source is closed on both the normal and the throwing path before the
                    // replacement body is attached.
                    CloseableKt.closeFinally(source, null);
                }
                // The rebuilt body holds the string already read, so the caller still gets
                // readable content if this ends up as the response returned.
                ResponseBody responseBody = ResponseBody.create(response.body().contentType(), bodyString);
                // Creating a new response that includes the modified response body
                Response.Builder builder = new Response.Builder(response);
                builder.body(responseBody);
                response = builder.build();
                AppLog.logMessage("HttpRetryInterceptor, Request failed: " + request.url() + ", Status code: " + response.code() + ", Response content: " + bodyString);
            } catch (IOException e) {
                lastException = e;
                AppLog.logMessage("HttpRetryInterceptor, Exception occurred in the request: " + request.url() + ", abnormal information: " + e.getMessage());
            }
            // If it is not the last retry, wait for a while and then retry
            if (retryCount < maxRetries) {
                try {
                    AppLog.logMessage("HttpRetryInterceptor, Wait 500 milliseconds and try again...");
                    Thread.sleep(retryDelayMillis);
                } catch (InterruptedException ie) {
                    // If the thread is interrupted, terminate retry
                    AppLog.logMessage("HttpRetryInterceptor, The retry wait was interrupted");
                    // Restoring the interrupt flag keeps the interruption visible to callers after
                    // the loop exits early.
                    Thread.currentThread().interrupt();
                    break;
                }
            }
        }
        // Throws the last recorded IOException if any attempt raised one; otherwise it returns the
        // last failed /legal or /ocmf response.
        if (lastException != null) {
            throw lastException;
        }
        return response;
    }
}
