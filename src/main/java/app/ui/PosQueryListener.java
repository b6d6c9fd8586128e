/*
 * A single shared click handler that, on each click, queues the command built by
 * CommonUtils.createMoneyCommand(2L) on the serial write queue.
 */
package app.ui;

import android.view.View;

import serial.SerialManager;
import app.util2.CommonUtils;

public final class PosQueryListener
implements View.OnClickListener {
    public static final PosQueryListener INSTANCE = new PosQueryListener();

    @Override
    public final void onClick(View object) {
        SerialManager.INSTANCE.enqueueWrite(CommonUtils.createMoneyCommand(2L));
    }
}
