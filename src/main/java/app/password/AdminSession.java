package app.password;

import android.text.TextUtils;

import app.core.OrderConfigHolder;

/**
 * The operator (admin) session opened from the admin password dialog. The password is the
 * settings file's adminPassword; without one, no input is accepted.
 */
public final class AdminSession {
    private static final AdminSession INSTANCE = new AdminSession();

    private AdminSession() {
    }

    public static AdminSession getInstance() {
        return INSTANCE;
    }

    public final boolean verify(String input) {
        String password = OrderConfigHolder.getConfig().getAdminPassword();
        return !TextUtils.isEmpty(password) && password.equals(input);
    }
}
