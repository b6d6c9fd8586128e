/*
 * Opens one fixed serial device for a COIN connection and closes it on request. The base class's
 * stream getters return the opened port's b and c fields. connectPort must run first, or the
 * getters return null.
 */
package device;

import android.serialport.SerialPort;

import app.helpers.AppLog;

import app.core.UsbPortScanner;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

import app.serial5.SerialConnection;

public final class CoinSerialConnection extends SerialConnection {

    public SerialPort serialPort;

    public final String tag = "EvreVexSerial";

    public CoinSerialConnection() {
        super("COIN");
    }

    @Override
    public final InputStream getInputStream() {
        return serialPort != null ? serialPort.b : null;
    }

    @Override
    public final OutputStream getOutputStream() {
        return serialPort != null ? serialPort.c : null;
    }

    /**
     * Reads the device path from the scanner on every call. A null path is only logged. Any
     * exception is caught and logged, so this method never throws. onConnected runs only when both
     * b and c are non-null.
     */
    @Override
    public final void connectPort() {
        try {
            File ttyS3Port = UsbPortScanner.getInstance().ttyS3Port;
            if (ttyS3Port != null) {
                serialPort = new SerialPort(ttyS3Port, 38400);
                // A port with a null b or c stays assigned, so the getters may still return null
                // and closePort still closes it.
                if (serialPort.b == null || serialPort.c == null) {
                    AppLog.logTagged(tag + "Serial->", ttyS3Port.getAbsolutePath() + "串口不可用");
                } else {
                    AppLog.logTagged(tag + "Serial->", ttyS3Port.getAbsolutePath() + "串口打开成功");
                    onConnected();
                }
            } else {
                AppLog.logTagged(tag + "Serial->", "串口地址为空");
            }
        } catch (Exception e) {
            AppLog.logMessage(tag + " openConnection error-> " + e.getMessage());
            AppLog.logException(e);
            e.printStackTrace();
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
        }
    }

}
