package poll;

import app.link.SerialCallback;

import java.io.Serializable;

/**
 * Runnable posted to the main thread by ConnectionListener. Kind 1 hands one received frame to the
 * link's callback.
 */
public final class PollAmountListener implements Runnable {
    public final SerialCallback callback;
    public final Serializable data;
    public final int kind;

    public PollAmountListener(SerialCallback callback, Serializable data, int kind) {
        this.callback = callback;
        this.data = data;
        this.kind = kind;
    }

    @Override
    public final void run() {
        if (kind == 1) {
            callback.onData(data);
        }
    }
}
