/*
 * Talks to a serial device in a request/reply pattern: send writes one frame, and
 * readPort/readFrame waits for and validates the matching reply, turning failures into
 * SerialException. Replies follow a Modbus-like layout of address, command, length byte, data and
 * a two-byte CRC, and exception replies are decoded into their error codes. The streams, isClose
 * and isDebug are shared by both paths. The streams must be set before either call, and send
 * should come first because it discards any input already waiting. mockMode is static, so it
 * affects every port at once.
 */
package app.serial2;

import android.serialport.SerialPort;
import android.util.Log;

import app.crash.AppContext;
import app.logging.LogEntry;
import app.packet2.FrameHeader;
import app.startup.ByteUtils;
import app.util.TaskExecutor;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Base class for serial port communication.
 */
public abstract class SerialBase {

    /**
     * 模拟模式：只记录发送日志，不写串口
     */
    public static boolean mockMode = false;

    public SerialPort serialPort;

    public FileOutputStream outputStream;

    public FileInputStream inputStream;

    /**
     * Read once when the object is created; when true, frames are hex-dumped into the log and log
     * lines are also queued to the task executor.
     */
    public boolean isDebug = AppContext.getInstance().initialized;

    /**
     * When true, send (outside mock mode) and readFrame throw notOpenError before touching the
     * streams.
     */
    public boolean isClose = false;//open or close

    public final void log(String msg) {
        logMessage(msg);
    }

    /**
     * Always writes to the Android log under tag "scd"; the executor copy is added only in debug
     * mode.
     */
    public final void logMessage(String msg) {
        Log.i("scd", msg);
        if (isDebug) {
            TaskExecutor.Holder.INSTANCE.execute(new LogEntry("scd", msg, 1));
        }
    }

    /**
     * 获取串口字节数据。读取可用数据为止
     */
    public final byte[] readPort(FrameHeader frameHeader, String deviceID) throws SerialException {
        // Reads from this port's own inputStream; readFrame takes the stream as a parameter.
        return readFrame(frameHeader, inputStream, deviceID);
    }

    public final void send(String deviceIdentifier, FrameHeader frameHeader) throws SerialException {
        // Mock mode returns before the closed and stream checks, so nothing is written and no
        // error is raised, even on a closed port.
        if (mockMode) {
            if (isDebug) {
                logMessage(deviceIdentifier + "|Send|" + ByteUtils.bytesToHex(frameHeader.data));
            }
            return;
        }

        if (isClose) throw SerialException.notOpenError;

        if (inputStream == null || outputStream == null) {
            if (isDebug) {
                logMessage(deviceIdentifier + "|SendFail|" + ByteUtils.bytesToHex(frameHeader.data));
            }
            throw SerialException.notOpenError;
        }

        // A frame with null data passes silently: nothing is written and no exception is thrown.
        if (frameHeader.data != null) {
            try {
                // Discards bytes already waiting so that the next read sees only the reply to this
                // frame.
                inputStream.skip(inputStream.available());
                outputStream.write(frameHeader.data, 0, frameHeader.data.length);
                if (isDebug) {
                    logMessage(deviceIdentifier + "|Send|" + ByteUtils.bytesToHex(frameHeader.data));
                }
            } catch (IOException ioEx) {
                ioEx.printStackTrace();
                throw SerialException.ioError;
            }
        }
    }

    /**
     * 读取串口返回的数据帧
     *
     * @param deviceIdentifier 设备识别码
     */
    public final byte[] readFrame(FrameHeader frameHeader, InputStream inputStream, String deviceIdentifier) throws SerialException {
        if (isClose) throw SerialException.notOpenError;

        // 2048 bytes covers the longest length-prefixed frame, which is 255 data bytes plus 5
        // framing bytes.
        byte[] buffer = new byte[2048];
        byte[] data = null;

        if (inputStream == null) {
            System.out.println("ReceiveFail|because not opened!");
            throw SerialException.notOpenError;
        }

        try {
            long startTime = System.currentTimeMillis();
            // One 2-second deadline covers all attempts, not each attempt.
            long timeout = 2000;//控制消息无回应,超过2秒超时
            long endTime = startTime + timeout;
            int rcvLen = 0;
            boolean finished = false;

            // frameHeader.size is the attempt counter and is decremented in place, so the caller's
            // header is used up; a size below zero skips reading, and the method returns null.
            while (frameHeader.size >= 0) {
                frameHeader.size--;
                do {
                    // Waits up to about a second for at least five bytes, the size of the smallest
                    // frame.
                    waitAvailable(1000, 5, inputStream);

                    int iLen = inputStream.available();

                    if (iLen > 0 && iLen >= 5) {
                        rcvLen = inputStream.read(buffer, 0, iLen);

                        // Both bytes are sign-extended ints, so values above 0x7F become negative
                        // before the comparisons.
                        int addr = buffer[0];
                        int cmd = buffer[1];

                        if (addr != frameHeader.version) {
                            if (isDebug) {
                                String hex = null;
                                if (rcvLen > 0) {
                                    byte[] bf = new byte[rcvLen];
                                    System.arraycopy(buffer, 0, bf, 0, rcvLen);
                                    hex = ByteUtils.bytesToHex(bf);
                                }
                                log(deviceIdentifier + "|ERROR|add:" + ByteUtils.bytesToHex(new byte[]{(byte) addr}).trim() + "!=" + ByteUtils.bytesToHex(new byte[]{frameHeader.version}).trim() + "|" + hex);
                            }

                            throw SerialException.addressError;//地址错误
                        }

                        if (cmd != frameHeader.flags) {

                            String responseCode = ByteUtils.bytesToHex(new byte[]{(byte) cmd}).trim();

                            // Modbus exception replies carry the function code with its high bit
                            // set, so 0x83, 0x86 and 0x90 answer functions 3, 6 and 16; the (byte)
                            // casts make them match the sign-extended cmd, e.g. 0x83 is -125.
                            if (cmd != (byte) 0x83 && cmd != (byte) 0x86 & cmd != (byte) 0x90 ) {//异常显示
                                if (isDebug) {
                                    String hex = null;
                                    if (rcvLen > 0) {
                                        byte[] bf = new byte[rcvLen];
                                        System.arraycopy(buffer, 0, bf, 0, rcvLen);
                                        hex = ByteUtils.bytesToHex(bf);
                                    }
                                    log(deviceIdentifier + "|ERROR|cmd:" + cmd + "!=" + frameHeader.flags + "|" + hex);
                                }

                                throw SerialException.commandError; //cmd id 错误
                            } else { //判断异常code
                                // The exception code sits where the length byte normally is; codes
                                // without a case, such as 5, keep "Unknown error", and every one
                                // is thrown as a new exception with code 215.
                                int code = buffer[2];//异常code位
                                if (isDebug) {
                                    String hex = null;
                                    if (rcvLen > 0) {
                                        byte[] bf = new byte[rcvLen];
                                        System.arraycopy(buffer, 0, bf, 0, rcvLen);
                                        hex = ByteUtils.bytesToHex(bf);
                                    }
                                    log(deviceIdentifier + "|MODBUS|cmd:" + cmd + "!=" + frameHeader.flags + "|" + responseCode + "|" + hex);
                                }
                                String errMsg = "Unknown error";
                                switch (code) {
                                    case 1:
                                        errMsg = "Illegal function code.";
                                        break;
                                    case 2:
                                        errMsg = "Invalid data address.";
                                        break;
                                    case 3:
                                        errMsg = "Invalid data.";
                                        break;
                                    case 4:
                                        errMsg = "Validation code does not match.";
                                        break;
                                    case 6:
                                        errMsg = "Device is busy";
                                        break;
                                    case 7:
                                        errMsg = "The device has malfunctioned.";
                                        break;
                                    case 8:
                                        errMsg = "The slave has received the request for data processing from the master, but it requires a long processing time. In response, the master sends a \"query program complete\" message to determine whether the slave has completed the processing.";
                                        break;
                                }

                                throw new SerialException(215, errMsg);
                            }
                        }

                        // Replies to functions 6 and 16 have no length byte and a fixed size of 8
                        // bytes, so this branch reads until 8 bytes arrive or the deadline passes;
                        // the CRC check below applies only to the other branch.
                        if (cmd == 6 || cmd == 16) {
                            while (rcvLen < 8) {
                                if (inputStream.available() > 0)
                                    rcvLen += inputStream.read(buffer, rcvLen, inputStream.available());

                                // Spins without sleeping until more data arrives or the deadline
                                // passes.
                                if (endTime >= System.currentTimeMillis()) continue;

                                if (isDebug) {
                                    String hex = null;
                                    if (rcvLen > 0) {
                                        byte[] bf = new byte[rcvLen];
                                        System.arraycopy(buffer, 0, bf, 0, rcvLen);
                                        hex = ByteUtils.bytesToHex(bf);
                                    }
                                    log(deviceIdentifier + "|ERROR|timeout|len=" + rcvLen + ",time=" + (System.currentTimeMillis() - startTime) + "ms|" + hex);
                                }

                                throw SerialException.timeoutError;
                            }

                        } else {

                            // The expected frame size is the length byte plus 5 for address,
                            // command, length and CRC; e.g. length 4 with 5 bytes already read
                            // leaves iLeft = 4.
                            int iLength = (buffer[2] & 0xFF);

                            if (iLength < 256) {
                                iLength += 5;
                            } else {
                                throw SerialException.tooLongError;//长度错误
                            }

                            int iLeft = iLength - rcvLen;//鉴定CRC校验

                            while (iLeft > 0) {//数据超过两秒,跳出循环
                                // Waits up to max(iLeft, 50) ms for min(iLeft, 500) bytes, so for
                                // iLeft 4 it waits up to 50 ms for 4 bytes.
                                waitAvailable(iLeft >= 50 ? iLeft : 50, iLeft > 500 ? 500 : iLeft, inputStream);

                                // Reads at most iLeft bytes, so bytes of a following frame stay in
                                // the stream.
                                if (inputStream.available() > 0)
                                    rcvLen += inputStream.read(buffer, rcvLen, iLeft);

                                iLeft = iLength - rcvLen;

                                if (endTime >= System.currentTimeMillis()) continue;

                                if (isDebug) {
                                    String hex = null;
                                    if (rcvLen > 0) {
                                        byte[] bf = new byte[rcvLen];
                                        System.arraycopy(buffer, 0, bf, 0, rcvLen);
                                        hex = ByteUtils.bytesToHex(bf);
                                    }
                                    log(deviceIdentifier + "|ERROR|timeout|len=" + rcvLen + ",time=" + (System.currentTimeMillis() - startTime) + "ms|" + hex);
                                }

                                throw SerialException.timeoutError;
                            }

                            //CRC验证
                            byte[] crc16 = ByteUtils.crc16(buffer, rcvLen - 2);

                            if (crc16[0] != buffer[rcvLen - 2] || crc16[1] != buffer[rcvLen - 1]) {//crc验证错误
                                if (isDebug) {
                                    byte[] bf = new byte[]{buffer[rcvLen - 2], buffer[rcvLen - 1]};
                                    logMessage(deviceIdentifier + "|ERROR|crc:" + ByteUtils.bytesToHex(bf).trim() + "!=" + ByteUtils.bytesToHex(crc16).trim());
                                }
                                throw SerialException.crcError;
                            }
                        }

                        finished = true;
                        break;
                    } else if (iLen == 1) {
                        rcvLen = inputStream.read(buffer, 0, iLen);
                        data = new byte[rcvLen];

                        System.arraycopy(buffer, 0, data, 0, rcvLen);
                        String str = new String(data);

                        if ("C".equalsIgnoreCase(str)) {//检测是否是从机发送信号
                            return data;
                        }
                    }

                    // Logged on each pass that ends without a complete frame.
                    logMessage(("finish nothing ..."));
                    if (finished) break;

                    // Pauses 200 ms between polls by spinning, which keeps the thread running
                    // instead of sleeping.
                    long _startTime = System.currentTimeMillis();//忙等200毫秒

                    long _timeout = 200;

                    while (true) {
                        if (System.currentTimeMillis() - _startTime >= _timeout) {
                            break;
                        }
                    }

                    // Leaves the polling loop once the overall deadline has passed.
                    if (System.currentTimeMillis() > endTime) {
                        break;
                    }

                } while (true);

                //如果已读取到数据
                if (finished) {
                    break;
                }

                long endTime2 = System.currentTimeMillis();
                // Another attempt is made only while the deadline has not passed; otherwise the
                // read ends in timeoutError.
                if (endTime >= endTime2) {
                    continue;
                }

                if (isDebug) {
                    String hex = null;
                    if (rcvLen > 0) {
                        byte[] bf = new byte[rcvLen];
                        System.arraycopy(buffer, 0, bf, 0, rcvLen);
                        hex = ByteUtils.bytesToHex(bf);
                    }
                    log(deviceIdentifier + "|timeout|len=" + rcvLen + ",time=" + (System.currentTimeMillis() - startTime) + "ms|" + hex);
                }

                throw SerialException.timeoutError;//超时
            }

            // Copies exactly the received bytes, so the result length equals the frame length.
            if (rcvLen > 0) {
                data = new byte[rcvLen];
                System.arraycopy(buffer, 0, data, 0, rcvLen);
            }

            String hex = null;
            if (isDebug) if (rcvLen > 0) hex = ByteUtils.bytesToHex(data);

            // The receive line is always logged, but its hex is filled in only in debug mode.
            log(deviceIdentifier + "|Rece|" + hex + "|" + rcvLen);

        } catch (IOException ioEx) {
            ioEx.printStackTrace();
            throw SerialException.ioError;
        }

        return data;
    }

    /**
     * Polls every 50 ms until at least waitSleep bytes are available or the time slept exceeds
     * timeoutMill; with 1000 that is at most 21 sleeps, about 1050 ms. It returns without error
     * either way, so callers must recheck available().
     */
    public final void waitAvailable(int timeoutMill, int waitSleep, InputStream inputStream) throws IOException {
        int timeout = 0;
        while (inputStream.available() < waitSleep) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // The interrupt status is restored and waiting stops.
                Thread.currentThread().interrupt();
                return;
            }
            timeout += 50;
            if (timeoutMill < timeout) break;
        }
    }

    /**
     * Opens the port at the given rate; returns 0 on success, an error code otherwise.
     */
    public abstract int openPort(String port, int baudrate);

    /**
     * Turns the bytes of a validated reply frame into a typed result; the parsers in this package
     * read data from index 3 onward.
     */
    public interface ResponseParser<T> {
        T parse(byte[] raw);
    }

}
