// Stand-in for android.serialport.SerialPort (the android-serialport JNI library, which no registry
// serves). It does not configure a tty: it opens the named device file for reading and writing and
// accepts the baud rate as given. When the system property "serialport.root" is set, a path
// "/dev/xxx" is opened as "<root>/xxx" (mapDevice; the app's port scanner asks it too, so that it
// probes the node this class will open). Tests and runs point each port at a pseudo-terminal on the
// build machine: the board's side holds the master, "<root>/xxx" is a link to the slave
// (/dev/pts/N), put in raw mode by the board's side as the JNI library would (test helper
// test.serial.BoardPort). When the board's side closes, the app's reads end and its writes fail,
// as with a board that went away. Only the members the app calls are here.
package android.serialport;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

public class SerialPort {
    /** Descriptor of the open device. */
    public FileDescriptor a;
    /** Input stream of the device. */
    public FileInputStream b;
    /** Output stream of the device. */
    public FileOutputStream c;

    private final RandomAccessFile file;

    /**
     * Opens device at baudrate. Throws IOException when the device cannot be opened for reading
     * and writing.
     */
    public SerialPort(File device, int baudrate) throws SecurityException, IOException {
        File target = mapDevice(device);
        if (!target.exists()) {
            throw new IOException("no such device: " + target);
        }
        file = new RandomAccessFile(target, "rw");
        a = file.getFD();
        b = new FileInputStream(a) {
            // Android's FileInputStream skips a tty (where lseek fails) by reading; the JVM's
            // throws "Illegal seek", so this one reads and drops the bytes as Android does.
            @Override
            public long skip(long n) throws IOException {
                long left = n;
                byte[] drop = new byte[256];
                while (left > 0) {
                    int read = read(drop, 0, (int) Math.min(drop.length, left));
                    if (read <= 0) {
                        break;
                    }
                    left -= read;
                }
                return n - left;
            }
        };
        c = new FileOutputStream(a);
    }

    /** Maps "/dev/xxx" to "<root>/xxx" when the system property serialport.root is set. */
    public static File mapDevice(File device) {
        String root = System.getProperty("serialport.root");
        String path = device.getPath();
        if (root != null && !root.isEmpty() && path.startsWith("/dev/")) {
            return new File(root, path.substring("/dev/".length()));
        }
        return device;
    }

    public void close() {
        try {
            file.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
