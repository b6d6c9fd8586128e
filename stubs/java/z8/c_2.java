// Stand-in for XUpdate's internal dispatcher (_XUpdate, renamed z8.c_2): which prompt is showing,
// top images, APK installation and error reporting.
package z8;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInstaller;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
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
    private static final String ACTION_INSTALL_STATUS = "xupdate.action.INSTALL_STATUS";

    /** Update checks whose prompt is on screen, by check URL. */
    private static final Set<String> showing = new HashSet<>();
    /** Top images of the prompt, by tag. */
    public static final Map<String, Drawable> topDrawables = new HashMap<>();
    /** The running update, told about errors reported here. */
    public static volatile UpdateManager current;
    private static boolean receiverRegistered;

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
     * Installs the downloaded APK of the entity on a worker thread: silently with "pm install"
     * when the configuration says autoInstall, otherwise through the system installer (which asks
     * the user). Failures are reported as error 5000.
     */
    public static void i(Context context, final a9.c_2 entity) {
        final Context app = context.getApplicationContext();
        final File apk = g_2.apkFile(app, entity);
        new Thread(() -> {
            try {
                if (!apk.isFile()) {
                    throw new IllegalStateException("no APK at " + apk);
                }
                if (UpdateConfig.getInstance().autoInstall) {
                    Process process = Runtime.getRuntime().exec(new String[]{"pm", "install", "-r", apk.getAbsolutePath()});
                    if (process.waitFor() != 0) {
                        throw new IllegalStateException("pm install exit " + process.exitValue());
                    }
                    return;
                }
                installWithSession(app, apk);
            } catch (Exception e) {
                Log.e(TAG, "install failed", e);
                d(5000);
            }
        }, "XUpdateInstall").start();
    }

    private static void installWithSession(Context app, File apk) throws Exception {
        registerStatusReceiver(app);
        PackageInstaller installer = app.getPackageManager().getPackageInstaller();
        PackageInstaller.SessionParams params = new PackageInstaller.SessionParams(PackageInstaller.SessionParams.MODE_FULL_INSTALL);
        int sessionId = installer.createSession(params);
        PackageInstaller.Session session = installer.openSession(sessionId);
        try {
            try (InputStream in = new FileInputStream(apk); OutputStream out = session.openWrite("update.apk", 0, apk.length())) {
                byte[] buffer = new byte[64 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                session.fsync(out);
            }
            Intent intent = new Intent(ACTION_INSTALL_STATUS).setPackage(app.getPackageName());
            int flags = PendingIntent.FLAG_UPDATE_CURRENT | (Build.VERSION.SDK_INT >= 31 ? PendingIntent.FLAG_MUTABLE : 0);
            PendingIntent pending = PendingIntent.getBroadcast(app, sessionId, intent, flags);
            session.commit(pending.getIntentSender());
        } finally {
            session.close();
        }
    }

    private static synchronized void registerStatusReceiver(Context app) {
        if (receiverRegistered) {
            return;
        }
        receiverRegistered = true;
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                int status = intent.getIntExtra(PackageInstaller.EXTRA_STATUS, PackageInstaller.STATUS_FAILURE);
                if (status == PackageInstaller.STATUS_PENDING_USER_ACTION) {
                    // The system asks the user to confirm the install.
                    Intent confirm = intent.getParcelableExtra(Intent.EXTRA_INTENT);
                    if (confirm != null) {
                        confirm.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(confirm);
                    }
                } else if (status != PackageInstaller.STATUS_SUCCESS) {
                    Log.e(TAG, "install status " + status + ": " + intent.getStringExtra(PackageInstaller.EXTRA_STATUS_MESSAGE));
                    d(5000);
                }
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_INSTALL_STATUS);
        if (Build.VERSION.SDK_INT >= 33) {
            app.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            app.registerReceiver(receiver, filter);
        }
    }
}
