package y1;

import app.helpers.TimerManager;

import protocol.ControlCommand;
import serial.SerialManager;

/**
 * POS heartbeat, run every 5 s: while the POS port is open it queues a status query (0xCD, sub
 * command 1), whose reply SerialManager.onCmdResult recognises.
 */
public final class HeartbeatTask implements TimerManager.TimerCallback {
    public static final HeartbeatTask INSTANCE = new HeartbeatTask();

    @Override
    public final void onFinish() {
        if (SerialManager.serialOpen) {
            ControlCommand query = new ControlCommand();
            query.optionA = (byte) -51;
            query.optionB = (byte) 1;
            SerialManager.INSTANCE.enqueueWrite(query);
        }
    }
}
