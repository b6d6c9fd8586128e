package test.serial;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The MDB payment board on the other end of /dev/ttyS4, for tests: a Modbus-style slave at address
 * 0xE1 that reads the app's requests (function 3 read, 6 write one, 0x10 write many; register and
 * count or value after it; CRC-16/MODBUS at the end) from a {@link BoardPort} and answers them from
 * its registers. Writes are echoed and stored; the register map is what the app's requests name:
 * 0x0001 hardware config, 0x0002 software version, 0x0003 paid amount, 0x0004 minimum payout,
 * 0x0005 change status, 0x000E/0x000F pulse balance of channel 0/1 (written at 0x2002/0x2003),
 * 0x0012 pulse sensor, 0x1001/0x1002 payment ok/cancelled, 0x1003 sell result, 0x1007 pay channel,
 * 0x2001 change to pay, 0x2004 init payment, 0x2005 clock.
 */
public final class MdbBoard implements AutoCloseable {

    /** One request as the board read it. */
    public static final class Request {
        public final int function;
        public final int register;
        /** Count (function 3), value (6) or register count (0x10). */
        public final int value;
        /** Data written by function 0x10 (else empty). */
        public final byte[] data;
        public final byte[] frame;

        Request(int function, int register, int value, byte[] data, byte[] frame) {
            this.function = function;
            this.register = register;
            this.value = value;
            this.data = data;
            this.frame = frame;
        }

        @Override
        public String toString() {
            return String.format("%02X@%04X=%d", function, register, value);
        }
    }

    public final BoardPort port;
    public final List<Request> requests = new CopyOnWriteArrayList<>();
    /** Registers whose requests get no answer (a board that does not answer them). */
    public final Set<Integer> silent = ConcurrentHashMap.newKeySet();

    /** Hardware config reply: version byte (below 0x17: no VR step) and device bits. */
    public volatile int hwVersion = 0x10;
    public volatile int hwBits = 0x04;
    public volatile int softwareVersion = 0x01020304;
    public volatile int minPayout = 1;
    public volatile int minPayoutDecimal = 2;
    public final int[] pulseBalance = {100, 10};
    /** Paid amount reply: flags byte (bit 7, bits 6-4 cancel, bits 3-0 pay type) and amount. */
    public volatile int payFlags;
    public volatile int paid;
    /** Change status reply: status (1 paying, 2 done, 0 idle, 3 short) and amount. */
    public volatile int changeStatus = 1;
    public volatile int changeLeft;
    /** Read answers go out in two pieces: the first 5 bytes, then the rest 200 ms later. */
    public volatile boolean splitAnswers;

    private final Thread loop;
    private volatile boolean running = true;

    public MdbBoard() throws IOException {
        port = new BoardPort("ttyS4");
        loop = new Thread(this::serve, "mdb-board");
        loop.setDaemon(true);
        loop.start();
    }

    /** The requests to this register so far. */
    public List<Request> to(int register) {
        List<Request> out = new CopyOnWriteArrayList<>();
        for (Request r : requests) {
            if (r.register == register) {
                out.add(r);
            }
        }
        return out;
    }

    private void serve() {
        try {
            while (running) {
                byte[] head = port.await(new byte[]{(byte) 0xE1}, 6, 200);
                if (head == null) {
                    continue;
                }
                int function = head[1] & 0xFF;
                int register = ((head[2] & 0xFF) << 8) | (head[3] & 0xFF);
                int value = ((head[4] & 0xFF) << 8) | (head[5] & 0xFF);
                byte[] data = new byte[0];
                byte[] tail;
                if (function == 0x10) {
                    byte[] n = port.await(new byte[0], 1, 1000);
                    data = port.await(new byte[0], n[0] & 0xFF, 1000);
                    tail = port.await(new byte[0], 2, 1000);
                    byte[] all = new byte[6 + 1 + data.length];
                    System.arraycopy(head, 0, all, 0, 6);
                    all[6] = n[0];
                    System.arraycopy(data, 0, all, 7, data.length);
                    head = all;
                } else {
                    tail = port.await(new byte[0], 2, 1000);
                }
                byte[] frame = new byte[head.length + 2];
                System.arraycopy(head, 0, frame, 0, head.length);
                System.arraycopy(tail, 0, frame, head.length, 2);
                int crc = crc(frame, head.length);
                if ((tail[0] & 0xFF) != (crc & 0xFF) || (tail[1] & 0xFF) != (crc >> 8)) {
                    continue;
                }
                requests.add(new Request(function, register, value, data, frame));
                if (silent.contains(register)) {
                    continue;
                }
                answer(function, register, value, data, frame);
            }
        } catch (Exception e) {
            // the port was closed
        }
    }

    private void answer(int function, int register, int value, byte[] data, byte[] frame) throws IOException {
        if (function != 3) {
            store(register, value, data);
            byte[] echo = new byte[8];
            System.arraycopy(frame, 0, echo, 0, 6);
            int crc = crc(echo, 6);
            echo[6] = (byte) crc;
            echo[7] = (byte) (crc >> 8);
            port.send(echo);
            return;
        }
        int[] words;
        switch (register) {
            case 0x0001:
                words = new int[]{(hwVersion << 8) | hwBits, 0};
                break;
            case 0x0002:
                words = new int[]{softwareVersion >>> 16, softwareVersion & 0xFFFF};
                break;
            case 0x0003:
                words = new int[]{(payFlags << 8) | ((paid >> 16) & 0xFF), paid & 0xFFFF};
                break;
            case 0x0004:
                words = new int[]{minPayout, minPayoutDecimal};
                break;
            case 0x0005:
                words = new int[]{(changeStatus << 8) | ((changeLeft >> 16) & 0xFF), changeLeft & 0xFFFF};
                break;
            case 0x000E:
            case 0x000F: {
                int v = pulseBalance[register - 0x000E];
                words = new int[]{v >>> 16, v & 0xFFFF};
                break;
            }
            default:
                words = new int[value];
        }
        byte[] out = new byte[3 + words.length * 2 + 2];
        out[0] = (byte) 0xE1;
        out[1] = 3;
        out[2] = (byte) (words.length * 2);
        for (int i = 0; i < words.length; i++) {
            out[3 + 2 * i] = (byte) (words[i] >> 8);
            out[4 + 2 * i] = (byte) words[i];
        }
        int crc = crc(out, out.length - 2);
        out[out.length - 2] = (byte) crc;
        out[out.length - 1] = (byte) (crc >> 8);
        if (splitAnswers) {
            port.send(Arrays.copyOf(out, 5));
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                return;
            }
            port.send(Arrays.copyOfRange(out, 5, out.length));
            return;
        }
        port.send(out);
    }

    private void store(int register, int value, byte[] data) {
        int v = 0;
        for (byte b : data) {
            v = (v << 8) | (b & 0xFF);
        }
        if (register == 0x2002 || register == 0x2003) {
            pulseBalance[register - 0x2002] = v;
        } else if (register == 0x2001) {
            changeLeft = v;
        }
    }

    /** CRC-16/MODBUS (init 0xFFFF, reflected polynomial 0xA001), low byte sent first. */
    public static int crc(byte[] data, int len) {
        int crc = 0xFFFF;
        for (int i = 0; i < len; i++) {
            crc ^= data[i] & 0xFF;
            for (int j = 0; j < 8; j++) {
                crc = (crc & 1) != 0 ? (crc >> 1) ^ 0xA001 : crc >> 1;
            }
        }
        return crc;
    }

    @Override
    public void close() throws Exception {
        running = false;
        loop.join(2000);
        port.close();
    }
}
