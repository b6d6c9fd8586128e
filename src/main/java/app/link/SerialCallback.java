package app.link;

/**
 * Events of one serial link, delivered on the main thread by ConnectionListener: the link opened,
 * closed, failed to open, or delivered one parsed frame (CommandFrame for ACM, PosResponseParser
 * for POS, EvreVexMessageConf for the coin hopper).
 */
public interface SerialCallback {
    void onOpened();

    void onClosed();

    void onConnectFailed();

    void onData(Object data);
}
