package app.serialio;

import app.serial2.SerialDevice;

/**
 * State of the MDB board port, also used as its lock: the open board (null while closed) and the
 * error of the last failed open.
 */
public final class SerialListener {
    public SerialDevice board;
    public String lastError;
}
