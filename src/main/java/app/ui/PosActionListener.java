/*
 * Handles two fixed button actions through shared static instances. Action 0 queues a control
 * command for serial writing; any other action may close every activity and end the process.
 */
package app.ui;

import android.view.View;

import app.helpers.PlaybackUtils;
import navigation.ActivityStack;
import serial.SerialManager;
import protocol.ControlCommand;

public final class PosActionListener
implements View.OnClickListener {
    public static final PosActionListener SEND_COMMAND = new PosActionListener(0);
    public static final PosActionListener EXIT_APP = new PosActionListener(1);
    public final int action;

    public PosActionListener(int n) {
        this.action = n;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                SerialManager serialManager = SerialManager.INSTANCE;
                ControlCommand command = new ControlCommand();
                // Sets the two option bytes of a new command and queues it. This differs from
                // PosSendListener only in the second byte, 7 instead of 1.
                command.optionA = (byte) -51;
                command.optionB = (byte) 7;
                serialManager.enqueueWrite(command);
                return;
            }
            default: {
                // closes every activity and exits the process
                if (PlaybackUtils.isRetryBurst(PlaybackUtils.currentTimeSeconds())) {
                    ActivityStack.INSTANCE.finishAll();
                    System.exit(0);
                    // System.exit does not return, so this throw is never reached; it lets the
                    // branch end without a return.
                    throw new RuntimeException("System.exit returned normally, while it was supposed to halt JVM.");
                }
                return;
            }
        }
    }
}
