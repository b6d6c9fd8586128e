package app.process;

import java.util.ArrayList;

import r6.e_2;

public final class CallbackHolder {

    /**
     * The callback is only passed to e_2.q and is not kept.
     */
    public CallbackHolder(Callback callback) {
        e_2.q(callback, "mCallback");
        new ArrayList<>();
    }

    public interface Callback {
    }
}
