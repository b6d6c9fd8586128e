/*
 * Holds the write state of one port for SerialSession.send: the output stream, the closed flag,
 * and the last fully logged hex with its uptime in seconds.
 */
package app.serial4;

import java.io.OutputStream;

import port.SerialPort;

public final class SerialState {
    public final String tag;
    public SerialPort port;
    /**
     * A value of 0 means nothing has been logged yet, which turns off the repeat check.
     */
    public long lastTime;
    public OutputStream output;
    public String lastHash;

    public SerialState(SerialPort serialPort, String tag) {
        this.tag = tag;
        this.port = serialPort;
    }

    public boolean closed;
}
