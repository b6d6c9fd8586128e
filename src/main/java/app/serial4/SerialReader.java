/*
 * Reads a serial port's input stream in 64-byte chunks and passes each non-empty chunk to the
 * listener as ByteData. The readLoop runnable calls readChunk until the shared stopped flag is
 * set, then calls close. input must be assigned before the loop starts, because readChunk reads
 * from it directly. Any exception in the loop logs the error, stops the loop, closes the reader
 * and disconnects the port.
 */
package app.serial4;

import app.helpers.AppLog;

import java.io.IOException;
import java.io.InputStream;

import app.startup.ByteUtils;

import app.callback.Callback;

import bytes.ByteData;

import port.EventSink;
import port.SerialPort;

public final class SerialReader {

    /**
     * Counts reads in a row that returned -1; any other result, including 0, resets it to zero.
     */
    public long idleCount = 0L;
    public final String tag;
    public EventSink eventSink;
    public SerialPort port;
    public boolean stopped;
    public InputStream input;
    public Thread readThread;
    public Callback listener;

    public SerialReader(SerialPort port, EventSink events, String portName) {
        this.tag = portName;
        this.port = port;
        this.eventSink = events;
    }

    /**
     * Only sets the flag and notifies the listener through onStart, so a read that is already
     * blocking is not interrupted here.
     */
    public final void stop() {
        stopped = true;
        Callback beeEvent = listener;
        if (beeEvent != null) {
            beeEvent.onStart();
        }
    }

    /**
     * Interrupts and drops readThread only while it is alive and not yet interrupted, then calls
     * onFinish and closes input; input is set to null even when close throws.
     */
    public final void close() {
        if (this.readThread != null && this.readThread.isAlive() && !this.readThread.isInterrupted()) {
            stop();

            if (this.readThread != null) {
                this.readThread.interrupt();
            }
            this.readThread = null;
        }

        Callback beeCallback = this.listener;
        if (beeCallback != null) {
            beeCallback.onFinish();
        }

        try {
            if (this.input != null) {
                this.input.close();
            }

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            this.input = null;
        }
    }

    public Runnable readLoop = new Runnable() {
        @Override
        public final void run() {
            try {
                while (!stopped) {
                    readChunk(); // 循环读取设备数据
                }
                if (stopped) {
                    close();
                }
            } catch (IOException | InterruptedException e) {
                AppLog.logMessage(SerialReader.this.tag + ",  读取数据IO异常 -> " + e.getMessage());
                AppLog.logStackTrace(e.getStackTrace());

                stop();

                close();
                port.disconnect();
                e.printStackTrace();
            } catch (Exception e) {
                AppLog.logMessage(SerialReader.this.tag + ",  读取数据异常 -> " + e.getMessage());
                AppLog.logStackTrace(e.getStackTrace());

                stop();

                close();
                port.disconnect();
                e.printStackTrace();
            }
        }
    };

    /**
     * Each call does one read of at most 64 bytes, copies only the readSize bytes actually read,
     * and then pauses for at least 10 ms.
     */
    public void readChunk() throws IOException, InterruptedException {
        AppLog.debug(this.tag + ", Serial->  read()");

        byte[] readBuffer = new byte[64];
        //读取并发送数据
        int readSize = this.input.read(readBuffer);

        if (readSize > 0) {
            ByteData readPacket = new ByteData(ByteUtils.copyRange(readBuffer, 0, readSize));

            Callback beeCallback = this.listener;
            if (beeCallback != null) {
                beeCallback.onResult(readPacket);
            }
        }

        // A result of -1 means end of stream; a result of 0 is treated like data and resets the
        // count.
        if (readSize == -1) {
            idleCount++;
        } else {
            idleCount = 0L;
        }

        // After 100 end-of-stream reads in a row (at least one second of 10 ms pauses), the loop
        // is stopped and waits another 500 ms before readLoop closes it.
        if (idleCount >= 100L) {
            stop();
            Thread.sleep(500L);
        } else {
            AppLog.debug(this.tag + ", Serial-> leg - >" + readSize);
        }
        Thread.sleep(10L);
    }
}
