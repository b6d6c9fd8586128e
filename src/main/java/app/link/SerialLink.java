package app.link;

import bytes.ByteSource;

/**
 * A serial link that can be opened and closed, written to, and observed through a SerialCallback.
 */
public interface SerialLink {
    void connect();

    void disconnect();

    SerialLink send(ByteSource data);

    void setCallback(SerialCallback callback);
}
