// Stand-in for XUpdate's UpdateManager (com.xuexiang.xupdate.UpdateManager and its Builder): one
// version check. It GETs the check URL with the app's version parameters, hands the answer to the
// parser and the checker, reports the result to the callback, shows the prompt when a newer version
// exists, and downloads and installs the APK on request.
package xupdate;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import a9.c_2;
import c9.a_2;
import c9.d_2;
import e9.g_2;
import f9.b_2;
import update.UpdateConfig;
import updateerror.ErrorMessages;
import updateswitch.UpdateSwitch;

public class UpdateManager implements a_2 {
    private static final String TAG = "XUpdate";

    /** Told how a check ended. Called on the main thread. */
    public interface Callback {
        /** No network: nothing was checked. */
        void onNoNetwork();

        /** The check, download or install failed with an ErrorMessages code. */
        void onError(int code, String message);

        /** The installed version is the newest. */
        void onNoUpdate();

        /** A newer version exists but the user chose to ignore it. */
        void onIgnored(c_2 entity);

        /** A newer version exists; the prompt is shown next. */
        void onUpdate(c_2 entity);

        /** Where to show the prompt (an activity), or null for the application context. */
        Context getPromptContext();
    }

    /** Turns the HTTP body into the JSON the checker reads; null when the server reports a failure. */
    public interface ResponseParser {
        String parse(String body) throws Exception;
    }

    /** Shows the prompt screen for a newer version. */
    public interface Prompter {
        void show(Context context, c_2 entity, a_2 proxy);
    }

    private final Context context;
    private final String url;
    private final d_2 checker;
    private final Callback callback;
    private final ResponseParser parser;
    private final boolean debug;
    private final Handler main = new Handler(Looper.getMainLooper());

    private volatile b_2 downloadListener;
    private volatile boolean downloading;
    private volatile boolean cancelled;

    UpdateManager(Builder builder) {
        this.context = builder.context.getApplicationContext() != null ? builder.context.getApplicationContext() : builder.context;
        this.url = builder.url;
        d_2 checker = builder.checker;
        Object global = UpdateConfig.getInstance().updateParser;
        if (checker == null && global instanceof d_2) {
            checker = (d_2) global;
        }
        this.checker = checker;
        this.callback = builder.callback;
        this.parser = builder.parser;
        this.debug = builder.debug || UpdateConfig.getInstance().debug;
    }

    /** Runs the check on a worker thread; the result comes back on the main thread. */
    public void start() {
        z8.c_2.current = this;
        if (TextUtils.isEmpty(url) || checker == null) {
            onFailure(2000);
            return;
        }
        int network = networkState();
        if (network == 0) {
            onFailure(2002);
            return;
        }
        if (UpdateSwitch.enabled && network == 2) {
            onFailure(2001);
            return;
        }
        // The check request is a plain HttpURLConnection GET on its own thread here, whereas
        // XUpdate sends it through the IUpdateHttpService set in its configuration.
        new Thread(() -> {
            try {
                final String body = get(requestUrl());
                main.post(() -> onResponse(body));
            } catch (Exception e) {
                log("check failed: " + e);
                main.post(() -> onFailure(2000));
            }
        }, "XUpdateCheck").start();
    }

    /** The check URL with the app's version code and package name as query parameters. */
    private String requestUrl() {
        Uri.Builder builder = Uri.parse(url).buildUpon();
        PackageInfo info = g_2.g(context);
        if (info != null) {
            builder.appendQueryParameter("versionCode", String.valueOf(info.versionCode));
        }
        builder.appendQueryParameter("appKey", context.getPackageName());
        return builder.build().toString();
    }

    private void onResponse(String body) {
        log("check answer: " + body);
        String json;
        try {
            json = parser != null ? parser.parse(body) : body;
        } catch (Exception e) {
            log("answer not readable: " + e);
            json = null;
        }
        if (TextUtils.isEmpty(json)) {
            onFailure(2005);
            return;
        }
        c_2 entity;
        try {
            checker.e();
            entity = checker.g(json);
        } catch (Exception e) {
            log("parse failed: " + e);
            entity = null;
        }
        if (entity == null) {
            onFailure(2006);
            return;
        }
        if (!entity.g) {
            log(ErrorMessages.get(2004));
            if (callback != null) {
                callback.onNoUpdate();
            }
            return;
        }
        if (entity.i && g_2.isIgnoreVersion(context, entity.k)) {
            log(ErrorMessages.get(2007));
            if (callback != null) {
                callback.onIgnored(entity);
            }
            return;
        }
        if (callback != null) {
            callback.onUpdate(entity);
        }
        if (z8.c_2.isShowing(url)) {
            // The prompt of this update is already on screen.
            return;
        }
        Prompter prompter = UpdateConfig.getInstance().updatePrompter;
        if (prompter == null) {
            d(entity, null);
            return;
        }
        Context promptContext = callback != null ? callback.getPromptContext() : null;
        try {
            prompter.show(promptContext != null ? promptContext : context, entity, this);
        } catch (Exception e) {
            log("prompt failed: " + e);
            onFailure(3000);
        }
    }

    /** Reports an error code to the callback (2002 as "no network"). Called from z8.c_2.d too. */
    public void onFailure(final int code) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            main.post(() -> onFailure(code));
            return;
        }
        String message = ErrorMessages.get(code);
        log("error " + code + ": " + message);
        if (callback == null) {
            return;
        }
        if (code == 2002) {
            callback.onNoNetwork();
        } else {
            callback.onError(code, message);
        }
    }

    @Override
    public void a() {
        downloadListener = null;
    }

    @Override
    public String c() {
        return url;
    }

    @Override
    public void d(final c_2 entity, b_2 listener) {
        downloadListener = listener;
        if (downloading) {
            return;
        }
        downloading = true;
        cancelled = false;
        // XUpdate runs the download in a service that can show a progress notification, but this
        // stub only logs that the option is set and downloads on a plain thread without any
        // notification.
        if (UpdateConfig.getInstance().showNotice) {
            log("download notification not supported, downloading without it");
        }
        new Thread(() -> {
            File apk = g_2.apkFile(context, entity);
            File part = new File(apk.getPath() + ".part");
            try {
                b_2 l = downloadListener;
                if (l != null) {
                    l.h();
                }
                download(entity.m.g, part, entity.m.j);
                if (cancelled) {
                    part.delete();
                    return;
                }
                if (apk.exists()) {
                    apk.delete();
                }
                if (!part.renameTo(apk)) {
                    throw new IOException("cannot rename " + part);
                }
                l = downloadListener;
                if (l != null) {
                    l.t();
                }
                z8.c_2.i(context, entity);
            } catch (Exception e) {
                log("download failed: " + e);
                part.delete();
                if (!cancelled) {
                    b_2 l = downloadListener;
                    if (l != null) {
                        l.s();
                    }
                    onFailure(4000);
                }
            } finally {
                downloading = false;
            }
        }, "XUpdateDownload").start();
    }

    @Override
    public void e() {
        // The download goes on without the prompt screen.
        downloadListener = null;
    }

    @Override
    public void h() {
        cancelled = true;
        downloadListener = null;
    }

    private void download(String apkUrl, File target, long expected) throws IOException {
        if (TextUtils.isEmpty(apkUrl)) {
            throw new IOException("no download url");
        }
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        HttpURLConnection connection = open(apkUrl);
        try {
            long total = connection.getContentLengthLong();
            if (total <= 0) {
                total = expected;
            }
            long done = 0;
            int lastPercent = -1;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[32 * 1024];
                int n;
                while (!cancelled && (n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        int percent = (int) (done * 100 / total);
                        b_2 l = downloadListener;
                        if (percent != lastPercent && l != null) {
                            lastPercent = percent;
                            l.T(done / (float) total);
                        }
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static HttpURLConnection open(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        int code = connection.getResponseCode();
        if (code < 200 || code >= 300) {
            connection.disconnect();
            throw new IOException("HTTP " + code + " for " + address);
        }
        return connection;
    }

    private static String get(String address) throws IOException {
        HttpURLConnection connection = open(address);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8 * 1024];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** 0 = no network, 1 = Wi-Fi, 2 = another network, -1 = cannot tell (the check just tries). */
    private int networkState() {
        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (manager == null) {
                return -1;
            }
            NetworkInfo info = manager.getActiveNetworkInfo();
            if (info == null || !info.isConnected()) {
                return 0;
            }
            return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
        } catch (Exception e) {
            return -1;
        }
    }

    private void log(String message) {
        if (debug) {
            Log.d(TAG, message);
        }
    }

    public static class Builder {
        final Context context;
        String url;
        d_2 checker;
        Callback callback;
        ResponseParser parser;
        boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        /** Reads the server's JSON and says whether a newer version exists. */
        public Builder setChecker(d_2 checker) {
            this.checker = checker;
            return this;
        }

        public Builder setCallback(Callback callback) {
            this.callback = callback;
            return this;
        }

        public Builder setParser(ResponseParser parser) {
            this.parser = parser;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public UpdateManager build() {
            return new UpdateManager(this);
        }
    }
}
