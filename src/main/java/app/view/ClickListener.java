/*
 * Click handler for PaySelectDialog, where type picks the behaviour: 0, used for the close icon,
 * always dismisses the dialog, while any other value, used for the full-screen outer layout,
 * dismisses only when the dialog's j flag is true, so outside taps can be ignored.
 */
package app.view;

import android.view.View;

public final class ClickListener implements View.OnClickListener {

    public final int type;

    public final PaySelectDialog dialog;

    public ClickListener(PaySelectDialog paySelectDialog, int i) {
        this.type = i;
        this.dialog = paySelectDialog;
    }

    public final void onClick(View view) {
        int i = this.type;
        if (i != 0) {
            PaySelectDialog paySelectDialog = this.dialog;
            if (paySelectDialog.j) {
                paySelectDialog.dismiss();
            }
        } else {
            PaySelectDialog paySelectDialog2 = this.dialog;
            PaySelectDialog.PayWay payWay = paySelectDialog2.payWay;
            paySelectDialog2.dismiss();
        }
    }
}
