/*
 * A single shared click handler that builds a new ControlCommand on each click, sets its two
 * option bytes, and queues it through SerialManager.INSTANCE. Because a fresh command is made per
 * click, queued commands never share an object.
 */
package app.ui;

import android.view.View;

import serial.SerialManager;
import protocol.ControlCommand;

public final class PosSendListener
implements View.OnClickListener {
    public static final PosSendListener INSTANCE = new PosSendListener();

    @Override
    public final void onClick(View object) {
        SerialManager serialManager = SerialManager.INSTANCE;
        ControlCommand command = new ControlCommand();
        command.optionA = (byte) -51;
        command.optionB = (byte) 1;
        serialManager.enqueueWrite(command);
    }
}
