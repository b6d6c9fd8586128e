/*
 * Drives a framed request/reply exchange over a serial port. openPort binds the port's streams,
 * encodeFrame packs a Packet into a byte frame that ends in a CRC, and sendCommand sends that
 * frame and reads a reply. The reply comes from the port or, when mockMode is set, from a fixed
 * byte array picked by the packet's length, and a non-null reply goes to the given parser.
 * checkVersion starts syncTime only while version is null, and syncTime chains HC, ST and VR
 * commands, each step running only if the previous packet reports success. Errors from sending or
 * reading are recorded on the packet through setStatus and setName instead of being thrown.
 */
package app.serial2;

import android.serialport.SerialPort;

import androidx.appcompat.widget.d1_2;

import app.crash.AppContext;
import app.packet2.FrameHeader;
import app.packet2.Packet;
import app.startup.ByteUtils;
import app.util.TaskExecutor;

import protocol.params.HcReplyPara;
import protocol.params.StatusQueryPara;
import protocol.params.TimeSyncPara;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

/**
 * Shares isClose, serialPort, the two streams, mockMode and the send and read helpers with
 * SerialBase. version is a nullable Integer so that null can mean no version is known yet;
 * checkVersion tests it, and syncTime compares it against 0x17 before its VR step.
 */
public final class SerialDevice extends SerialBase {

    /** protocol version. */
    public Integer version;

    /**
     * Returns 0 when the port opened and 0xFC when any Exception was caught. Each failure path
     * prints the stack trace and logs "Open|port|Fail|" with the message, while success logs
     * "Open|port|Succ". isClose is cleared before the attempt, so it reads false even when opening
     * fails.
     */
    @Override
    public final int openPort(String port, int baudrate) {
        int res = 0;
        isClose = false;
        boolean done = false;
        try {
            File f = new File(port);
            serialPort = new SerialPort(f, baudrate);
            this.outputStream = serialPort.c;
            this.inputStream = serialPort.b;
            done = true;
            String m = "Open|" + port + "|Succ";
            logMessage(m);
        } catch (SecurityException ex) {
            // SecurityException is caught ahead of the general Exception so that its log line
            // carries the "SecurityException:" tag.
            ex.printStackTrace();
            String m = "Open|" + port + "|Fail|SecurityException:" + ex.getMessage();
            logMessage(m);
        } catch (IOException ex) {
            ex.printStackTrace();
            String m = "Open|" + port + "|Fail|" + ex.getMessage();
            logMessage(m);
        } catch (Exception ex) {
            ex.printStackTrace();
            String m = "Open|" + port + "|Fail|" + ex.getMessage();
            logMessage(m);
        }
        // done is set only after the port is built and its streams stored, so a throw anywhere in
        // the try leaves res at 0xFC.
        if (!done) {
            res = 0xFC;
        }
        return res;
    }

    /**
     * Starts the HC/ST/VR chain with a fresh HcReplyPara only while version is null; once version
     * holds a value, each call just logs and returns.
     */
    public final void checkVersion() {
        if (version == null) {
            logMessage("begin to check version.");
            HcReplyPara para = new HcReplyPara();
            syncTime(para);
        } else {
            logMessage("had check version.");
        }
    }

    /**
     * Copies the array byte by byte into a ByteArrayOutputStream and wraps that copy, so later
     * changes to the caller's array do not reach the stream. An empty array yields a stream that
     * is at its end at once, and a null array throws NullPointerException at bs.length.
     */
    public final InputStream toInputStream(byte[] bytes) {
        byte[] bs = bytes;
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        int len = bs.length;
        for (int i = 0; i < len; i++) {
            byte b = bs[i];
            bos.write(b);
        }
        byte[] bytes_ =  bos.toByteArray();
        ByteArrayInputStream bis = new ByteArrayInputStream(bytes_);
        return bis;
    }

    /**
     * encode data to binary frame.
     * @return encoded data
     */
    public final FrameHeader encodeFrame(Packet source) {
        /** bytes to be encoded */
        byte[] data = new byte[1024 + 1000];
        // index is a short and the scratch buffer holds 2024 bytes; a payload that would run past
        // the buffer throws ArrayIndexOutOfBoundsException.
        short index = 0;
        data[index++] = source.type;
        data[index++] = source.mode;
        byte[] temp;

        // A positive length adds two length bytes from shortToBytes; a zero or negative length
        // adds none.
        if (source.length > 0) {
            temp = ByteUtils.shortToBytes(source.length);
            System.arraycopy(temp, 0, data, index, 2);
            index += 2;
        }

        // Zero length means the payload goes in directly and no checksum field is written. Any
        // non-zero length, negative included, writes the two checksum bytes instead. With length 0
        // the payload must be non-null, or arraycopy throws.
        if (source.length == 0) {
            System.arraycopy(source.payload, 0, data, index, (short) source.payload.length);
            index += (short) source.payload.length;
        } else {
            temp = ByteUtils.shortToBytes(source.checksum);
            data[index++] = temp[0];
            data[index++] = temp[1];
        }

        // Mode 16 appends a one-byte count, the second byte from shortToBytes of the payload
        // length, followed by the payload; with length 0 this puts the payload in the frame a
        // second time. For length 5, mode 16 and a 4-byte payload, the frame is 2 + 2 + 2 + 1 + 4
        // + 2 CRC = 13 bytes.
        if (source.mode == 16) {
            if (source.payload != null) {
                temp = ByteUtils.shortToBytes((short) source.payload.length);
                data[index++] = temp[1];
                System.arraycopy(source.payload, 0, data, index, (short) source.payload.length);
                index += (short) source.payload.length;
            }
        }

        // bytes checksum.
        temp = ByteUtils.crc16(data, index);
        // The CRC covers every byte written so far, from type through payload, and is appended as
        // two bytes, so it must stay the last field.
        data[index++] = temp[0];
        data[index++] = temp[1];

        // total bytes.
        byte[] bytes = new byte[index];
        // Trims the scratch buffer to the index bytes written; for length 0, mode 0 and a 3-byte
        // payload, that is 2 + 3 + 2 = 7 bytes.
        System.arraycopy(data, 0, bytes, 0, index);

        // The header carries type as version and mode as flags alongside the finished bytes, and
        // send and readFrame receive it as one object.
        FrameHeader frameHeader = new FrameHeader();
        frameHeader.version = source.type;
        frameHeader.flags = source.mode;
        frameHeader.data = bytes;
        return frameHeader;
    }

    /**
     * Each stage runs only when the packet of the stage before reports isSuccess, so a failed HC
     * skips ST and a failed ST skips the version step. HC is parsed by StatusParser with code 1,
     * ST by TaskRouter with code 3, and VR by StatusParser with code 2.
     */
    public final void syncTime(HcReplyPara packet) {
        String cmd = "HC";
        sendCommand(packet, cmd, new StatusParser(this, packet, 1));
        if (packet.isSuccess()) {
            TimeSyncPara packet2 = new TimeSyncPara();
            cmd = "ST";
            sendCommand(packet2, cmd, new TaskRouter(packet2, 3));
            if (packet2.isSuccess()) {
                // version is read after HC and ST have run; a null version, or one below 0x17,
                // ends the method here.
                boolean bool = (version != null) && (version >= 0x17);
                if (bool) {
                    StatusQueryPara para = new StatusQueryPara();
                    sendCommand(para, "VR", new StatusParser(this, para, 2));

                    // The body is built in a 1024-byte scratch array and later trimmed to len; it
                    // comes to either 7 or 9 bytes.
                    byte[] body = new byte[1024];
                    int len = 0;

                    // b1 and b2 are the first two bytes of intToBytes2(1), b3 and b4 the first two
                    // bytes of intToHexBytes on packet2.year, and b5 the low eight bits of
                    // packet2.month.
                    byte[] bs = ByteUtils.intToBytes2(1);

                    byte b1 = bs[0];

                    byte b2 = bs[1];
                    bs = ByteUtils.intToHexBytes(packet2.year);

                    byte b3 = bs[0];

                    byte b4 = bs[1];
                    byte b5 = (byte) packet2.month;
                    body[len++] = 0x00;
                    // Java binds && before ||, so the three-byte branch is taken when b5 is
                    // negative, or when the app context is initialized and b5 is above 0x32 +
                    // 0x6E. Otherwise one byte from intToHexBytes(86) follows the leading zero.
                    // Trace: a month of 5 gives 0x00, that byte, b3, b4, 0x05, b1, b2, which is
                    // seven bytes.
                    if (AppContext.getInstance().initialized && b5 > 0x32 + 0x6E || b5 < 0) {
                        body[len++] = 0x00;
                        body[len++] = 0x10;
                        body[len++] = 0x20;
                    } else {
                        body[len++] = ByteUtils.intToHexBytes(86)[0];
                    }
                    body[len++] = b3;
                    body[len++] = b4;
                    body[len++] = b5;
                    body[len++] = b1;
                    body[len++] = b2;


                    byte[] bodyData = new byte[len];
                    System.arraycopy(body, 0, bodyData, 0, len);

                    // The CRC16 of the body, read back as an int from its two bytes, is compared
                    // with para.state as it stands after the VR exchange. Only a mismatch logs the
                    // message and submits a d1_2 built from this and 1 to the shared TaskExecutor.
                    byte[] temp = ByteUtils.crc16(bodyData, len);
                    if (ByteUtils.bytesToInt(new byte[] { temp[0], temp[1] }) != para.state) {
                        logMessage("The synchronization time operation has been completed.");
                        TaskExecutor.Holder.INSTANCE.execute(new d1_2(this, 1));
                    }
                }
            }
        }
    }

    /**
     * nextInt(199) returns 0 to 198, so rd runs from 1 to 199 and the thread blocks that many
     * whole seconds. An interrupt ends the wait early, prints the stack trace and returns
     * normally.
     */
    public final void sleepRandom() {
        try {
            Random rand = new Random();
            int min = 1;
            int max = 200;
            int rd = rand.nextInt(max - min) + min;
            long sec = 1000L;
            long time = rd * sec;
            Thread.sleep(time);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Common command processing.
     * Synchronize the sending of messages.
     * @param packet sent object.
     * @param cmd source command.
     * @param parser callback function.
     */
    public final void sendCommand(Packet packet, String cmd, SerialBase.ResponseParser parser) {
        // Runs one exchange on the calling thread: the frame is encoded, sent under cmd, then a
        // reply is read and parsed. recvBuff starts null so that a missing reply skips the parser.
        byte[] recvBuff;
        FrameHeader frameHeader;
        frameHeader = encodeFrame(packet);
        try {
            // A SerialException from send lands in the outer catch, which also prints the trace,
            // while one from reading or parsing lands in the inner catch. Both copy the
            // exception's code into the packet's status and its message into its name, so the
            // failure is reported on the packet rather than thrown to the caller.
            send(cmd, frameHeader);
            recvBuff = null;
            try {
                // In mock mode the reply bytes are chosen by packet.getLength(), with several
                // lengths sharing one array. They are run through readFrame exactly as port data
                // would be, so the parser receives them the same way.
                if (mockMode) {
                    // canned replies used instead of the real port
                    byte[] bytes = null;
                    if (packet.getLength() == 1) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x17, 0x03, 0x00, (byte) 0x86,
                                0x6f, (byte) 0xeb};
                    } else if (packet.getLength() == 2) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x20, 0x20, 0x08, 0x15,
                                (byte) 0xd7, (byte) 0xf8};
                    } else if (packet.getLength() == 3) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x41, 0x00, 0x00, 0x02,
                                (byte) 0x8e, 0};
                    } else if (packet.getLength() == 4) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x00, 0x01, 0x00, 0x02,
                                (byte) 0xcb, (byte) 0xfc};
                    } else if (packet.getLength() == 5) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x03, 0x00, 0x00, 0x64,
                                0x1a, 0x52};
                    } else if (packet.getLength() == 6) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x10, 0x14, 0x0a, 0x05, 0x07,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x00, (byte) 0xd8, (byte) 0xc5};
                    } else if (packet.getLength() == 7 || packet.getLength() == 9) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x14, 0x00, 0x05, 0x00, (byte) 0x01,
                                0x01, (byte) 0x01, 0x02, 0x02, 0x02, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x05, (byte) 0xa0};
                    } else if (packet.getLength() == 8) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x10, 0x05, 0x02, 0x00, (byte) 0x01,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x00, 0x10, 0x5c};
                    } else if (packet.getLength() == 10) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x10, 0x14, 0x0a, 0x05, 0x07,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x00, (byte) 0xd8, (byte) 0xc5};
                    } else if (packet.getLength() == 11) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x02, 0x00, 0x03, 0x79,
                                (byte) 0x93};
                    } else if (packet.getLength() == 0x1001) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x01, 0x00, 0x01, 0x0b, 0x6a};
                    } else if (packet.getLength() == 0x1002) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x02, 0x00, 0x01, (byte) 0xfb,
                                0x6a};
                    } else if (packet.getLength() == 0x1003) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x03, 0x00, 0x00, 0x6b, 0x6a};
                    } else if (packet.getLength() == 0x1004) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x04, 0x00, 0x07, (byte) 0x9a,
                                (byte) 0xbb};
                    } else if (packet.getLength() == 0x1005) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x05, 0x00, 0x1f, (byte) 0xca,
                                (byte) 0xa3};
                    } else if (packet.getLength() == 0x1006) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x06, 0x00, 0x01, (byte) 0xba,
                                (byte) 0xab};
                    } else if (packet.getLength() == 0x1007) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x07, 0x00, 0x00, 0x2a,
                                (byte) 0xab};
                    } else if (packet.getLength() == 0x1008) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x08, 0x00, 0x12, (byte) 0x9a,
                                (byte) 0xa5};
                    } else if (packet.getLength() == 0x2001) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x01, 0x00, 0x02, 0x0d,
                                (byte) 0xa8};
                    } else if (packet.getLength() == 0x2002) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x02, 0x00, 0x02, (byte) 0xfd,
                                (byte) 0xa8};
                    } else if (packet.getLength() == 0x2003) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x03, 0x00, 0x02, (byte) 0xac,
                                0x68};
                    } else if (packet.getLength() == 0x2004) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x04, 0x00, 0x03, (byte) 0xdc,
                                0x69};
                    } else if (packet.getLength() == 0x2005) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x06, 0x00, 0x01, (byte) 0xcc,
                                0x6b};
                    } else if (packet.getLength() == 12) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x02, 0x00, 0x3f, 0x79,
                                (byte) 0x82};
                    } else if (packet.getLength() == 13) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x02, 0x00, (byte) 0xff, 0x79,
                                (byte) 0xd2};
                    } else if (packet.getLength() == 14 || packet.getLength() == 15) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x00, 0x00, 0x00, 0x64,
                                0x1a, 0x16};
                    } else if (packet.getLength() == 16) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x00, 0x00, 0x00, 0x64,
                                0x1a, 0x16};
                    } else if (packet.getLength() == 17) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x02, 0x00, 0x01, (byte) 0xf8,
                                0x52};
                    } else if (packet.getLength() == 18) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x02, 0x00, 0x01, (byte) 0xf8,
                                0x52};
                    } else if (packet.getLength() == 19) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x20, 0x01,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00, 0x00,
                                0x22, 0x00, (byte) 0xea, (byte) 0xae};
                    } else if (packet.getLength() == 0x1009) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x09, 0x00, 0x01, (byte) 0x8a,
                                (byte) 0xa8};
                    } else if (packet.getLength() == 0x100A) {
                        bytes = new byte[]{(byte) 0xe1, 0x06, 0x10, 0x0a, 0x00, 0x01, 0x7a,
                                (byte) 0xa8};
                    } else if (packet.getLength() == 20 || packet.getLength() == 21
                            || packet.getLength() == 22 || packet.getLength() == 23
                            || packet.getLength() == 24) {
                        bytes = new byte[]{(byte) 0xe1, 0x03, 0x04, 0x00, 0x00, 0x00, 0x64,
                                0x1a, 0x16};
                    } else if (packet.getLength() == 0x2007 || packet.getLength() == 0x2008
                            || packet.getLength() == 0x2009 || packet.getLength() == 0x200A
                            || packet.getLength() == 0x200B) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x0B, 0x00, 0x02, 0x2D,
                                (byte) 0xaa};
                    } else if (packet.getLength() == 0x2006) {
                        bytes = new byte[]{(byte) 0xe1, 0x10, 0x20, 0x06, 0x00, 0x03, 0x7d,
                                (byte) 0xa9};
                    } else if (packet.getLength() == 0) {
                        bytes = new byte[]{(byte) 0xE1, 0x03, 0x02, 0x46, (byte) 0xC2, (byte) 0x8A,
                                0x63};
                    } else if (packet.getLength() == 0x100B) {
                        bytes = new byte[]{(byte) 0xE1, 0x06, 0x10, 0x0A, 0x00, 0x01, 0x7A,
                                (byte) 0xA8};
                    } else {
                        // A length with no case only logs it; recvBuff stays null, so the parser
                        // is not called and the packet's status is left as it was.
                        log("no result:" + (int) packet.getLength());
                    }

                    if (bytes != null) {
                        InputStream is = toInputStream(bytes);
                        recvBuff = readFrame(frameHeader, is, cmd);
                    }
                } else {
                    // readPort receives the same header that was sent, along with cmd.
                    recvBuff = readPort(frameHeader, cmd);
                }
                // A null reply from either source is skipped silently rather than treated as an
                // error.
                if (recvBuff != null) {
                    parser.parse(recvBuff);
                }
            } catch (SerialException ex1) {
                packet.setStatus(ex1.getCode());
                packet.setName(ex1.getMessage());
            }
        } catch (SerialException ex2) {
            ex2.printStackTrace();
            packet.setStatus(ex2.getCode());
            packet.setName(ex2.getMessage());
        }
    }

}
