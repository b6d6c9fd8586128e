/*
 * Timer callback that checks serial links, with the behaviour chosen by kind. Kind 0 reconnects
 * the EvreVex port through findTtyS3Port when it is closed, and resends the login command when it
 * is open but not logged in. Kind 1 reconnects the SerialManager port through findTtyS2Port when
 * it is closed. Any other kind calls ActivityStack.finishAll. The three shared instances use kinds
 * 0, 1 and 2.
 */
package app.serial3;

import navigation.ActivityStack;
import app.core.UsbPortScanner;
import app.helpers.AppLog;
import app.helpers.TimerManager;
import app.request.EvreVexRequest;
import app.serial5.SerialConnection;
import serial.SerialManager;

import java.io.File;
import java.nio.ByteBuffer;

public final class SerialMonitorTask implements TimerManager.TimerCallback {
    /**
     * CreateConnectionTask passes this instance to startTimer.
     */
    public static final SerialMonitorTask evreVex = new SerialMonitorTask(0);
    public static final SerialMonitorTask pos = new SerialMonitorTask(1);
    public static final SerialMonitorTask other = new SerialMonitorTask(2);
    public final int kind;

    public SerialMonitorTask(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFinish() {
        int kind = this.kind;
        if (kind == 0) {
            StringBuilder builder = new StringBuilder("EvreVexSerialManager-Serial-> 监测串口连接状态 -> ");
            builder.append(EvreVexSerialManager.serialOpened);
            builder.append(", ");
            File ttyS3Port = UsbPortScanner.getInstance().ttyS3Port;
            builder.append(ttyS3Port != null ? ttyS3Port.getAbsolutePath() : null);
            AppLog.debug(builder.toString());
            // Reconnecting reuses the connection that CreateConnectionTask built. If no port is
            // found, this run only logs.
            if (!EvreVexSerialManager.serialOpened) {
                if (UsbPortScanner.getInstance().findTtyS3Port()) {
                    AppLog.logMessage("EvreVexSerialManager- connect-> 开始连接");
                    ((SerialConnection) EvreVexSerialManager.serialConnection.get()).connect();
                    return;
                }
                AppLog.logMessage("EvreVexSerialManager-Serial-> 暂无可用串口地址");
            } else if (!EvreVexSerialManager.loggedIn) {
                // connected but not logged in yet: send the login command
                EvreVexRequest request = new EvreVexRequest();
                request.cmd = 1;
                // Same 9-byte login payload as onOpened: eight zeros followed by 53.
                ByteBuffer buffer = ByteBuffer.allocate(9);
                buffer.put(new byte[]{0x0, 0x0, 0x0, 0x0});
                buffer.put(new byte[]{0x0, 0x0, 0x0, 0x0});
                buffer.put((byte) 53);
                request.data = buffer.array();
                EvreVexSerialManager.INSTANCE.enqueueCommand(request);
            }
            return;
        } else if (kind == 1) {
            StringBuilder builder = new StringBuilder("POSSerialManager-Serial-> 监测串口连接状态 -> ");
            builder.append(SerialManager.serialOpen);
            builder.append(", ");
            File ttyS2Port = UsbPortScanner.getInstance().ttyS2Port;
            builder.append(ttyS2Port != null ? ttyS2Port.getAbsolutePath() : null);
            AppLog.debug(builder.toString());
            // When SerialManager reports the port open, kind 1 does nothing further.
            if (!SerialManager.serialOpen) {
                if (UsbPortScanner.getInstance().findTtyS2Port()) {
                    AppLog.logMessage("POSSerialManager- connect-> 开始连接");
                    SerialManager.serialPort.get().connect();
                    return;
                }
                AppLog.logMessage("POSSerialManager-Serial-> 暂无可用串口地址");
                return;
            }
            return;
        }
        // Reached for kind 2 and for any kind other than 0 or 1.
        ActivityStack.INSTANCE.finishAll();
    }
}
