package app.platform;

import android.text.TextUtils;

import SolviLin.ZtlManager;

/**
 * Whether this board is a ZTL board (it sets the ro.ztl.model property), read once at start-up.
 * Only ZTL boards take part in the kiosk HOME and keep-alive handling.
 */
public final class ZtlEnv {
    public static volatile boolean ztlSupported =
            !TextUtils.isEmpty(ZtlManager.getInstance().getSystemProperty("ro.ztl.model", "").trim());

    private ZtlEnv() {
    }
}
