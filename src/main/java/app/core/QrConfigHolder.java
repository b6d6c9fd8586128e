/*
 * Keeps the remote-order QR configuration parsed from the key_remote_order_qr_config preference,
 * loaded during class initialisation and again on each getConfig call while it is null.
 * isQrEnabled needs isApply equal to "1" and a non-empty QR code. cacheIfChanged separately
 * remembers the last QR value seen and reports whether a new one differs.
 */
package app.core;

import android.text.TextUtils;

import app.json.JsonUtils;
import app.helpers.AppLog;
import app.helpers.SharedPrefs;
import message.RemoteOrderQrConfig;

import java.util.Objects;

public final class QrConfigHolder {
    public static volatile RemoteOrderQrConfig config;
    public static volatile String cachedQrValue;
    public static final QrConfigHolder INSTANCE = new QrConfigHolder();

    static {
        INSTANCE.loadFromLocal();
    }

    public final RemoteOrderQrConfig getConfig() {
        if (config == null) {
            INSTANCE.loadFromLocal();
        }
        return config;
    }

    public final boolean isQrEnabled() {
        RemoteOrderQrConfig config = getConfig();

        String isApply = config != null ? config.getIsApply() : null;
        boolean equals = Objects.equals(isApply, "1");
        // When config is null, isApply is null and equals is false, so the short circuit keeps
        // config.getQrCode from being reached.
        return equals && !TextUtils.isEmpty(config.getQrCode());
    }

    /**
     * Returns true only for a non-empty value different from the cached one, so "A" then "A" gives
     * true then false; synchronized so the compare and store happen together.
     */
    public final synchronized boolean cacheIfChanged(String qrValue) {
        if (TextUtils.isEmpty(qrValue)) {
            return false;
        }
        if (TextUtils.equals(cachedQrValue, qrValue)) {
            return false;
        }
        cachedQrValue = qrValue;
        return true;
    }

    public final void loadFromLocal() {
        try {
            String savedJson = SharedPrefs.getPref("key_remote_order_qr_config", "");

            if (TextUtils.isEmpty(savedJson)) {
                // No saved JSON clears the config, so getConfig tries loading again on its next
                // call.
                config = null;
                return;
            }
            config = JsonUtils.fromJson(savedJson, RemoteOrderQrConfig.class);

            AppLog.logMessage("loadQrConfigFromLocal -> " + savedJson);
        } catch (Exception e) {

            config = null;
            AppLog.logMessage("loadQrConfigFromLocal error: " + e.getMessage());
            AppLog.logException(e);
        }
    }
}
