package app.connection;

import app.serial5.SerialConnection;

import bytes.ByteSource;

/**
 * Holds the connection of one board: type 0 = ACM (production board), 1 = COIN (EvreVex hopper),
 * 2 = POS (cash board). The manager that owns it creates the connection on first connect; until
 * then writes are dropped.
 */
public final class SerialHolder {
    public final int type;
    public SerialConnection connection;

    public SerialHolder(int type) {
        this.type = type;
    }

    public final SerialConnection get() {
        return connection;
    }

    public final void write(ByteSource data) {
        SerialConnection link = connection;
        if (link != null) {
            link.send(data);
        }
    }

    public final void send(ByteSource data) {
        write(data);
    }

    /** Closes the link; the owner's monitor timer reconnects it later. */
    public final void disconnect() {
        SerialConnection link = connection;
        if (link != null) {
            link.disconnect();
        }
    }

    public final void close() {
        disconnect();
    }
}
