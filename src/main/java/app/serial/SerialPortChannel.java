/*
 * Serial connection that opens the device file held by UsbPortScanner at 115200 baud and hands the
 * port's streams to the SerialConnection base. connectPort closes any previous port before opening
 * a new one and calls onConnected only after a successful open, outside the lock. The getters,
 * closePort and connectPort each read or replace the port while holding lock; closeStreams takes
 * no lock itself, and both shown callers call it with lock held.
 */
package app.serial;

import android.serialport.SerialPort;

import app.core.UsbPortScanner;
import app.helpers.AppLog;
import app.serial5.SerialConnection;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

public final class SerialPortChannel extends SerialConnection {
    public SerialPort port = null;
    public final Object lock = new Object();
    public String portName = "ACM";

    @Override
    public String getTag() {
        return this.portName;
    }

    public SerialPortChannel() {
        super("ACM");
    }

    @Override
    public InputStream getInputStream() {
        synchronized (this.lock) {
            // SerialPort.a is null when the port could not be opened
            if (this.port != null) {
                if (this.port.a != null) {
                    return this.port.b;
                }
            }
            return null;
        }
    }

    @Override
    public OutputStream getOutputStream() {
        synchronized (this.lock) {
            if (this.port != null) {
                if (this.port.a != null) {
                    return this.port.c;
                }
            }
            return null;
        }
    }

    @Override
    public void closePort() {
        synchronized (this.lock) {
            closeStreams();
        }
    }

    @Override
    public void connectPort() {
        try {
            // When the scanner has no device file, nothing is opened and only a log line is
            // written.
            File port = UsbPortScanner.getInstance().usbPort;
            if (port != null) {
                synchronized (this.lock) {
                    // Closing first releases any previously opened port, so repeated connectPort
                    // calls do not leave old streams open.
                    closeStreams();
                    this.port = new SerialPort(port, 115200);
                    // On a failed open the port is cleared again so both getters return null, and
                    // onConnected is skipped.
                    if (this.port.a == null) {
                        AppLog.logTagged(this.portName + "Serial->", port.getAbsoluteFile() + "串口不可用");
                        closeStreams();
                        return;
                    }
                    AppLog.logTagged(this.portName + "Serial->", port.getAbsoluteFile() + "串口打开成功");
                }
                onConnected();
            } else {
                AppLog.logTagged(this.portName + "Serial->", "串口地址为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Each close is tried on its own so a failure on the first still lets the second run; the port
     * reference is dropped even when closing failed.
     */
    public final void closeStreams() {
        if (this.port != null) {
            try {
                if (this.port.b != null) {
                    this.port.b.close();
                }
            } catch (Exception e) {
                AppLog.logTagged(this.portName + "Serial->", "关闭输入流异常 -> " + e.getMessage());
            }
            try {
                if (this.port.c != null) {
                    this.port.c.close();
                }
            } catch (Exception e) {
                AppLog.logTagged(this.portName + "Serial->", "关闭输出流异常 -> " + e.getMessage());
            }
            this.port = null;
        }
    }
}
