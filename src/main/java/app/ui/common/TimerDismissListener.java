package app.ui.common;

import android.content.DialogInterface;
import android.os.CountDownTimer;

/**
 * DialogInterface.OnClickListener。
 * kind 0：取消 CountDownTimer[0]（若非 null）后关闭对话框；
 * 其他：调用扫码组件的 c()。
 */
public final class TimerDismissListener implements DialogInterface.OnClickListener {

    public final int kind;
    public final Object target;

    public TimerDismissListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // kind 0 needs a CountDownTimer[]; a mismatch throws ClassCastException.
        switch (kind) {
            case 0: {
                CountDownTimer[] timerControl = (CountDownTimer[]) target;
                // Slot 0 may still be empty. Cancelling first stops the timer from calling onTick
                // or onFinish after the dialog is dismissed.
                if (timerControl[0] != null) {
                    timerControl[0].cancel();
                }
                dialog.dismiss();
                break;
            }
            default: {
                // Kinds other than 0 are the barcode scanner's own dialog listener, which R8 merged
                // in here; the app creates only kind 0 and has no scanner, so nothing runs.
                /*
                com.journeyapps.barcodescanner.b_2 scanner = (com.journeyapps.barcodescanner.b_2) target;
                scanner.c();
                */
                break;
            }
        }
    }
}
