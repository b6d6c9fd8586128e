package test.serial;

import com.sun.jna.Library;
import com.sun.jna.Memory;
import com.sun.jna.Native;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * The board's side of one serial port, for tests: a pseudo-terminal whose slave is linked at
 * {@code <serialport.root>/<name>} (so the app's "/dev/<name>" opens it through the serial-port
 * stand-in), put in raw 8-bit mode. The test reads what the app writes and writes what a board
 * would send; {@link #close()} hangs the line up and removes the node, like a board unplugged.
 * Every wait is bounded. Works wherever libc has posix_openpt (Linux on x86 and Arm).
 */
public final class BoardPort implements AutoCloseable {

    interface LibC extends Library {
        LibC INSTANCE = Native.load("c", LibC.class);

        int posix_openpt(int flags);

        int grantpt(int fd);

        int unlockpt(int fd);

        String ptsname(int fd);

        int tcgetattr(int fd, Memory termios);

        void cfmakeraw(Memory termios);

        int tcsetattr(int fd, int action, Memory termios);

        int fcntl(int fd, int cmd, int arg);

        int read(int fd, byte[] buf, long count);

        int write(int fd, byte[] buf, long count);

        int close(int fd);
    }

    // Same values in the Linux ABIs of x86-64 and arm64.
    private static final int O_RDWR = 2;
    private static final int O_NOCTTY = 0400;
    private static final int O_NONBLOCK = 04000;
    private static final int F_SETFL = 4;

    private final Path node;
    private int master;
    private final ByteArrayOutputStream received = new ByteArrayOutputStream();

    /** Creates the node "/dev/{name}" of the app (under the serialport.root folder). */
    public BoardPort(String name) throws IOException {
        String root = System.getProperty("serialport.root", "target/dev");
        Files.createDirectories(Paths.get(root));
        node = Paths.get(root, name);
        Files.deleteIfExists(node);
        LibC c = LibC.INSTANCE;
        master = c.posix_openpt(O_RDWR | O_NOCTTY);
        if (master < 0 || c.grantpt(master) != 0 || c.unlockpt(master) != 0) {
            throw new IOException("no pseudo-terminal for " + name);
        }
        // raw mode: no echo, no line editing, no CR/LF changes (the real library's cfmakeraw)
        Memory termios = new Memory(256);
        termios.clear();
        if (c.tcgetattr(master, termios) != 0) {
            throw new IOException("tcgetattr failed for " + name);
        }
        c.cfmakeraw(termios);
        c.tcsetattr(master, 0, termios);
        c.fcntl(master, F_SETFL, O_RDWR | O_NONBLOCK);
        Files.createSymbolicLink(node, Paths.get(c.ptsname(master)));
    }

    public File node() {
        return node.toFile();
    }

    /** Sends bytes to the app, as the board would. */
    public void send(byte[] data) throws IOException {
        if (LibC.INSTANCE.write(master, data, data.length) != data.length) {
            throw new IOException("board write failed");
        }
    }

    /**
     * Waits up to timeoutMs until the app has written a frame that starts with head and holds
     * length bytes from there; returns it (bytes before it are dropped), or null on timeout.
     */
    public byte[] await(byte[] head, int length, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        byte[] buf = new byte[256];
        while (true) {
            int n = LibC.INSTANCE.read(master, buf, buf.length);
            if (n > 0) {
                received.write(buf, 0, n);
            }
            byte[] all = received.toByteArray();
            for (int i = 0; i + length <= all.length; i++) {
                boolean match = true;
                for (int j = 0; j < head.length && match; j++) {
                    match = all[i + j] == head[j];
                }
                if (match) {
                    byte[] frame = new byte[length];
                    System.arraycopy(all, i, frame, 0, length);
                    received.reset();
                    received.write(all, i + length, all.length - i - length);
                    return frame;
                }
            }
            if (System.currentTimeMillis() >= end) {
                return null;
            }
            if (n <= 0) {
                Thread.sleep(10);
            }
        }
    }

    /** Hangs up (the app's reads end, its writes fail) and removes the node. */
    @Override
    public void close() throws IOException {
        if (master >= 0) {
            LibC.INSTANCE.close(master);
            master = -1;
        }
        Files.deleteIfExists(node);
    }
}
