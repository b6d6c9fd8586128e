/*
 * Re-hides the system bars of its dialog on every visibility change, whatever the new value is.
 * Type 0 treats the dialog as a LoadingDialog, and any other type treats it as a PayWayPicker; in
 * both cases hideSystemUi is called, so a dialog of the wrong class throws on the cast.
 */
package app.view;

import android.app.Dialog;
import android.view.View;

public final class SystemUiVisibilityListener implements View.OnSystemUiVisibilityChangeListener {

    public final int type;

    public final Dialog dialog;

    public SystemUiVisibilityListener(Dialog dialog, int i) {
        this.type = i;
        this.dialog = dialog;
    }

    @Override
    public final void onSystemUiVisibilityChange(int i) {
        int i2 = this.type;
        if (i2 == 0) {
            ((LoadingDialog) this.dialog).hideSystemUi();
        } else {
            int i3 = PayWayPicker.FLAG_DECOR_SYSTEM_UI_VISIBILITY;
            ((PayWayPicker) this.dialog).hideSystemUi();
        }
    }
}
