/*
 * Pairs a SerialPort with a SerialReader for incoming data and a SerialState that holds the output
 * stream and the send-log state. send writes a ByteSource's bytes to that stream and flushes. It
 * does nothing when the state is null or closed, and writes nothing when the bytes are null. A
 * payload that repeats the last fully logged one within the time window goes only to the debug
 * log.
 */
package app.serial4;

import android.text.TextUtils;

import app.helpers.AppLog;

import java.io.IOException;

import app.util2.CommonUtils;

import app.startup.ByteUtils;

import bytes.ByteSource;

import port.EventSink;
import port.SerialPort;

public final class SerialSession {

    public SerialPort connection;
    public SerialReader reader;
    public SerialState sender;
    public ByteSource lastPacket;

    public SerialSession(SerialPort serialPort, EventSink events, String tag) {
        this.connection = serialPort;
        reader = new SerialReader(this.connection, events, tag);
        sender = new SerialState(this.connection, tag);
    }

    /**
     * lastPacket is stored before the null-bytes check, so it can hold data that was never
     * written; state.output must be assigned before the first send.
     */
    public final void send(ByteSource data) throws IOException {
        SerialState state = sender;
        if (state != null && !state.closed) {
            lastPacket = data;
            byte[] bytes = data.getBytes();
            if (bytes != null) {
                String hex = ByteUtils.toHexString(bytes);
                // 与上次相同且间隔不超过 30 的数据只记调试日志
                if (!TextUtils.isEmpty(state.lastHash) && state.lastHash.equals(hex) && state.lastTime != 0L && CommonUtils.uptimeSeconds() - state.lastTime <= 30L) {
                    AppLog.debug(state.tag + ",Serial->发送数据byte[]-->" + hex);
                } else {
                    // The window counts from the last full log, not the last send. Example: the
                    // same hex sent at second 100 is fully logged; at 125 (25 s later) it is
                    // debug-only; at 131 (31 s later) it is fully logged again and the window
                    // restarts.
                    state.lastTime = CommonUtils.uptimeSeconds();
                    state.lastHash = hex;
                    AppLog.logMessage(state.tag + ",Serial->发送数据byte[]-->" + hex);
                }
                state.output.write(bytes);
                state.output.flush();
            }
        }
    }
}
