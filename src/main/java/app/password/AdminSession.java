package app.password;

import android.text.TextUtils;

import app.helpers.SharedPrefs;

/**
 * The operator (admin) session opened from the admin password dialog. The password is the one
 * stored in the preferences under "admin_password"; without one, no input is accepted.
 */
public final class AdminSession {
    private static final AdminSession INSTANCE = new AdminSession();

    private AdminSession() {
    }

    public static AdminSession getInstance() {
        return INSTANCE;
    }

    public final boolean verify(String input) {
        String password = SharedPrefs.getPref("admin_password", "");
        return !TextUtils.isEmpty(password) && password.equals(input);
    }
}
