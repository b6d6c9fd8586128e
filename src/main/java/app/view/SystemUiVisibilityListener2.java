/*
 * Re-hides the system bars of its dialog on every visibility change, with type picking the dialog
 * class: 0 means SimpleLoadingDialog, 1 means PaySelectDialog, and any other value means
 * PayWayPicker. Each branch casts the dialog and calls its hideSystemUi, so a dialog passed with
 * the wrong type throws ClassCastException. The new visibility value itself is not read.
 */
package app.view;

import android.app.Dialog;
import android.view.View;

public final class SystemUiVisibilityListener2 implements View.OnSystemUiVisibilityChangeListener {

    public final int type;

    public final Dialog dialog;

    public SystemUiVisibilityListener2(Dialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        int i2 = this.type;
        if (i2 == 0) {
            ((SimpleLoadingDialog) this.dialog).hideSystemUi();
        } else if (i2 != 1) {
            int i3 = PayWayPicker.FLAG_DECOR_SYSTEM_UI_VISIBILITY;
            ((PayWayPicker) this.dialog).hideSystemUi();
        } else {
            PaySelectDialog paySelectDialog = (PaySelectDialog) this.dialog;
            int i4 = PaySelectDialog.FLAG_DECOR_SYSTEM_UI_VISIBILITY;
            paySelectDialog.hideSystemUi();
        }
    }
}
