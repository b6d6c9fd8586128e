package app.serialport;

import app.serial2.SerialDevice;
import app.serialio.SerialListener;

/**
 * Port of one board driven by request/response commands (type 3 = the MDB board). open builds a
 * SerialDevice on the tty and records it, or the failure, in the SerialListener.
 */
public final class SerialPort2 {
    public final int type;
    public Object listener;

    public SerialPort2(int type) {
        this.type = type;
    }

    public final synchronized SerialListener getListener() {
        if (listener == null) {
            listener = new SerialListener();
        }
        return (SerialListener) listener;
    }

    /** Opens path at baud, closing a board opened before. */
    public final void open(String path, int baud) {
        SerialListener state = getListener();
        synchronized (state) {
            SerialDevice old = state.board;
            if (old != null && old.serialPort != null) {
                old.serialPort.close();
            }
            state.board = null;
            SerialDevice board = new SerialDevice();
            int result = board.openPort(path, baud);
            if (result == 0) {
                state.board = board;
                state.lastError = null;
            } else {
                state.lastError = "open " + path + " failed, code=" + result;
            }
        }
    }

    public final boolean isOpen() {
        SerialListener state = getListener();
        synchronized (state) {
            return state.board != null;
        }
    }
}
