/*
 * Copies each outgoing request and adds fixed content, connection and cookie headers, an
 * Accept-Language value, and the device's OS, manufacturer and SDK details before passing the
 * request down the chain. The language comes from the shared static AppLanguage.language, which is
 * filled from stored preferences on first use. If building the request throws, the exception is
 * logged and the same headers are built again in the catch block, this time with an
 * Accept-Encoding entry added.
 */
package app.network;

import android.os.Build;
import android.text.TextUtils;

import java.io.IOException;

import app.helpers.AppLog;
import app.helpers.SharedPrefs;
import device.platform.ExceptionFormatter;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import app.config.AppLanguage;

public final class HeaderInterceptor implements Interceptor {
    @Override
    public Response intercept(Interceptor.Chain chain) throws IOException {
        Request newRequest;
        try {
            // The language is loaded only while the static is empty, so later requests reuse the
            // cached value; with no saved preference it becomes zh.
            if (TextUtils.isEmpty(AppLanguage.language))
                AppLanguage.language = SharedPrefs.getPref("current_language", "zh");

            Request original = chain.request();
            Request.Builder newBuilder = new Request.Builder(original);
            newBuilder.addHeader("Content-Type", "Application/json");
            newBuilder.addHeader("Accept", "*/*");
            // header() replaces every value of a name, so the Content-Type added two lines earlier
            // is dropped and only the form-urlencoded type is sent.
            newBuilder.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            newBuilder.addHeader("Connection", "keep-alive");
            newBuilder.addHeader("Cookie", "add cookies here");
            newBuilder.addHeader("Accept-Language", AppLanguage.language);

            newBuilder.addHeader("os", "Android");
            newBuilder.addHeader("manufacturer", Build.MANUFACTURER);
            newBuilder.addHeader("osVersionCode", String.valueOf(Build.VERSION.SDK_INT));
            newBuilder.addHeader("osVersionName", String.valueOf(Build.VERSION.RELEASE));

            newRequest = newBuilder.build();
        } catch (Exception e) {
            // The fallback repeats the try block's headers; if it throws as well, that exception
            // leaves intercept.
            AppLog.debug(ExceptionFormatter.format(e, new StringBuilder("HeaderInterceptor发生了异常:")));
            e.printStackTrace();
            Request original = chain.request();
            Request.Builder newBuilder = new Request.Builder(original);
            newBuilder.addHeader("Content-Type", "Application/json");
            newBuilder.addHeader("Accept", "*/*");
            newBuilder.header("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
            newBuilder.addHeader("Accept-Encoding", "gzip, deflate");
            newBuilder.addHeader("Connection", "keep-alive");
            newBuilder.addHeader("Cookie", "add cookies here");
            newBuilder.addHeader("Accept-Language", AppLanguage.language);

            newBuilder.addHeader("os", "Android");
            newBuilder.addHeader("manufacturer", Build.MANUFACTURER);
            newBuilder.addHeader("osVersionCode", String.valueOf(Build.VERSION.SDK_INT));
            newBuilder.addHeader("osVersionName", String.valueOf(Build.VERSION.RELEASE));

            newRequest = newBuilder.build();
        }

        try {
            // Only runtime exceptions from the rest of the chain are printed here; they and
            // IOExceptions both reach the caller unchanged.
            return chain.proceed(newRequest);
        } catch (RuntimeException e) {
            e.printStackTrace();
            throw e;
        }

    }
}
