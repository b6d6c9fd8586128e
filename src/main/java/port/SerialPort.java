package port;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * The side of a serial connection that its reader and writer use: the two streams, and disconnect
 * when reading fails.
 */
public interface SerialPort {
    InputStream getInputStream();

    OutputStream getOutputStream();

    void disconnect();
}
