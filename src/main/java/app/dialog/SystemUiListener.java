/*
 * One visibility-change listener class shared by three dialog types; the kind passed at
 * construction picks how target is cast and which hide method runs. BaseDialogFragment registers
 * it with kind 0 in onStart.
 */
package app.dialog;

import android.view.View;

import app.view.LoadingDialog;
import app.view.SimpleLoadingDialog;

/**
 * Re-applies the fullscreen state of the target picked by {@code kind} whenever the system UI
 * visibility changes.
 */
public final class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    public final int kind;
    public final Object target;

    public SystemUiListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        // The target must match its kind: 0 needs a BaseDialogFragment, 1 a LoadingDialog, and any
        // other value a SimpleLoadingDialog. A mismatch throws ClassCastException when the event
        // arrives.
        switch (this.kind) {
            case 0: {
                BaseDialogFragment dialog = (BaseDialogFragment) this.target;
                dialog.applyImmersiveFlags();
                return;
            }
            case 1: {
                LoadingDialog dialog = (LoadingDialog) this.target;
                dialog.hideSystemUi();
                return;
            }
            default: {
                SimpleLoadingDialog dialog = (SimpleLoadingDialog) this.target;
                dialog.hideSystemUi();
                return;
            }
        }
    }
}
