/*
 * Reacts to an enabled-state change, ignoring the value passed in, by re-syncing the dispatcher's
 * platform back-invoked callback registration.
 */
package androidx.activity;

import compat.VersionCheck;
import util.BooleanCallback;

public final class j_2 implements BooleanCallback {
    public final OnBackPressedDispatcher a;

    @Override // util.BooleanCallback
    public final void accept(Object obj) {
        OnBackPressedDispatcher onBackPressedDispatcher = this.a;
        // Skipped when VersionCheck.isSupported() is false, so the change then has no effect here.
        if (VersionCheck.isSupported()) {
            onBackPressedDispatcher.updateBackInvokedCallbackState();
        }
    }

    public j_2(OnBackPressedDispatcher onBackPressedDispatcher) {
        this.a = onBackPressedDispatcher;
    }
}
