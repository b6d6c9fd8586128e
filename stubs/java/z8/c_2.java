// Stand-in for XUpdate's internal dispatcher (_XUpdate, renamed z8.c_2): which prompt is showing,
// top images, APK installation and error reporting.
package z8;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.FileProvider;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import e9.g_2;
import update.UpdateConfig;
import updateerror.ErrorMessages;
import xupdate.UpdateManager;

public final class c_2 {
    private static final String TAG = "XUpdate";

    /** Update checks whose prompt is on screen, by check URL. */
    private static final Set<String> showing = new HashSet<>();
    /** Top images of the prompt, by tag. */
    public static final Map<String, Drawable> topDrawables = new HashMap<>();
    /** The running update, told about errors reported here. */
    public static volatile UpdateManager current;

    private c_2() {
    }

    /** Records whether the prompt of the check at this URL is on screen. */
    public static synchronized void h(String url, boolean show) {
        if (show) {
            showing.add(url);
        } else {
            showing.remove(url);
        }
    }

    public static synchronized boolean isShowing(String url) {
        return showing.contains(url);
    }

    /** The top image registered under the tag, or null. */
    public static Drawable a(String tag) {
        return tag == null ? null : topDrawables.get(tag);
    }

    /** Reports an update error code to the running update (or only logs it). */
    public static void d(int code) {
        Log.e(TAG, "error " + code + ": " + ErrorMessages.get(code));
        UpdateManager manager = current;
        if (manager != null) {
            manager.onFailure(code);
        }
    }

    /**
     * Installs the downloaded APK of the entity: silently with "pm install" on a worker thread
     * when the configuration says autoInstall, otherwise with the system installer's intent
     * (ACTION_VIEW of the APK through this app's update file provider, which asks the user).
     * Failures are reported as error 5000.
     */
    public static void i(Context context, final a9.c_2 entity) {
        final Context app = context.getApplicationContext();
        final File apk = g_2.apkFile(app, entity);
        if (UpdateConfig.getInstance().autoInstall) {
            new Thread(() -> {
                try {
                    Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", apk.getAbsolutePath()});
                    if (process.waitFor() != 0) {
                        throw new IllegalStateException("pm install exit " + process.exitValue());
                    }
                } catch (Exception e) {
                    Log.e(TAG, "install failed", e);
                    d(5000);
                }
            }, "XUpdateInstall").start();
            return;
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            try {
                if (!apk.isFile()) {
                    throw new IllegalStateException("no APK at " + apk);
                }
                Uri uri = FileProvider.getUriForFile(app, app.getPackageName() + ".updateFileProvider", apk);
                Intent intent = new Intent(Intent.ACTION_VIEW)
                        .setDataAndType(uri, "application/vnd.android.package-archive")
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
                app.startActivity(intent);
            } catch (Exception e) {
                Log.e(TAG, "install failed", e);
                d(5000);
            }
        });
    }
}
