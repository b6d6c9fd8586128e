package app.common;

import android.os.Environment;

import com.auto.dh_pad.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.ByteArrayOutputStream;

import app.helpers.AppLog;

/**
 * Where the device's JSON settings file lives (server URLs, log upload, POS vendor ...; parsed by
 * OrderConfigHolder into ConfigEntity). The installer puts it on external storage, next to the
 * sdcard/audio voices: sdcard/dh_pad/config.json; a copy in the app's files dir (config.json) is
 * used when there is none there. The system property "dhpad.config" names another file, for runs
 * and tests.
 */
public final class ConfigPath {

    public static final String PROPERTY = "dhpad.config";
    public static final String FILE_NAME = "config.json";

    /** The settings file in use, or null when none exists. */
    public static File getConfigFile() {
        String override = System.getProperty(PROPERTY);
        if (override != null && !override.trim().isEmpty()) {
            return new File(override.trim());
        }
        File external = new File(Environment.getExternalStorageDirectory(), "dh_pad" + File.separator + FILE_NAME);
        if (external.isFile()) {
            return external;
        }
        if (BaseApplication.currentApp != null) {
            File internal = new File(BaseApplication.currentApp.getFilesDir(), FILE_NAME);
            if (internal.isFile()) {
                return internal;
            }
        }
        return null;
    }

    /** The settings JSON, or "" when there is no readable file (the defaults then apply). */
    public static String readConfig() {
        File file = getConfigFile();
        if (file == null || !file.isFile()) {
            return "";
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8").trim();
        } catch (Exception e) {
            AppLog.logMessage("读取配置文件失败-> " + file.getPath() + ", " + e.getMessage());
            return "";
        }
    }
}
