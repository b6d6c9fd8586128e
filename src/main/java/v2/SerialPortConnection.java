package v2;

import android.serialport.SerialPort;

import app.core.UsbPortScanner;
import app.helpers.AppLog;
import app.serial5.SerialConnection;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Serial link registered under "POS" (the cash/POS board). It opens the port UsbPortScanner reports
 * as ttyS2Port, at 38400 baud like the coin board, which uses the same frame layout.
 */
public final class SerialPortConnection extends SerialConnection {

    public SerialPort serialPort;

    public final String tag = "POSSerial";

    public SerialPortConnection() {
        super("POS");
    }

    @Override
    public final InputStream getInputStream() {
        return serialPort != null ? serialPort.b : null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return serialPort != null ? serialPort.c : null;
    }

    @Override
    public final void connectPort() {
        try {
            File ttyS2Port = UsbPortScanner.getInstance().ttyS2Port;
            if (ttyS2Port != null) {
                closePort();
                serialPort = new SerialPort(ttyS2Port, 38400);
                AppLog.logTagged(tag + "Serial->", ttyS2Port.getAbsolutePath() + "串口打开成功");
                onConnected();
            } else {
                AppLog.logTagged(tag + "Serial->", "串口地址为空");
            }
        } catch (Exception e) {
            AppLog.logMessage(tag + " openConnection error-> " + e.getMessage());
            AppLog.logException(e);
            // Reported like a failed connect, so the callback's onConnectFailed runs.
            connectionStatus.set(0);
            eventDispatcher.dispatchAction("action_conn_fail", null);
        }
    }

    @Override
    public final String getTag() {
        return tag;
    }

    @Override
    public final void closePort() {
        if (serialPort != null) {
            serialPort.close();
            serialPort = null;
        }
    }
}
