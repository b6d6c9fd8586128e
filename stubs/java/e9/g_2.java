// Stand-in for XUpdate's UpdateUtils (renamed e9.g_2): package info, the APK file of an update,
// the ignored version.
package e9;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import java.io.File;

import a9.c_2;
import update.UpdateConfig;

public final class g_2 {
    private static final String PREFS = "xupdate_prefs";
    private static final String KEY_IGNORE = "xupdate_ignore_version";

    private g_2() {
    }

    /** This app's package info, or null. */
    public static PackageInfo g(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    /** Corner radius of the prompt buttons in pixels (4 dp). */
    public static int a(Context context) {
        return Math.round(4 * context.getResources().getDisplayMetrics().density);
    }

    /** The text the prompt shows: the size when known, then what is new. */
    public static String f(Context context, c_2 entity) {
        String content = entity.l == null ? "" : entity.l;
        if (entity.m != null && entity.m.j > 0) {
            return android.text.format.Formatter.formatShortFileSize(context, entity.m.j) + "\n\n" + content;
        }
        return content;
    }

    /** Where the APK of the entity is downloaded to. */
    public static File apkFile(Context context, c_2 entity) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        String version = TextUtils.isEmpty(entity.k) ? "new" : entity.k.replaceAll("[^0-9A-Za-z._-]", "_");
        return new File(new File(dir, "xupdate"), context.getPackageName() + "_" + version + ".apk");
    }

    /** Whether the APK of the entity is already downloaded completely. */
    public static boolean h(c_2 entity) {
        Context context = UpdateConfig.getInstance().context;
        if (context == null || entity == null) {
            return false;
        }
        File file = apkFile(context, entity);
        return file.isFile() && file.length() > 0 && (entity.m == null || entity.m.j <= 0 || file.length() == entity.m.j);
    }

    /**
     * Whether the download can go ahead without the storage permission: it always can, the APK
     * goes to this app's own cache directory.
     */
    public static boolean j(c_2 entity) {
        return true;
    }

    /** Remembers a version the user chose to ignore. */
    public static void l(Context context, String version) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_IGNORE, version).apply();
    }

    /** Whether the user chose to ignore this version. */
    public static boolean isIgnoreVersion(Context context, String version) {
        return !TextUtils.isEmpty(version)
                && version.equals(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_IGNORE, null));
    }
}
