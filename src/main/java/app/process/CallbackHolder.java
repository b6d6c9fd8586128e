/*
 * Checks that the callback is not null but keeps neither it nor the list it creates.
 */
package app.process;

import java.util.ArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class CallbackHolder {

    public CallbackHolder(Callback callback) {
        Intrinsics.checkNotNullParameter(callback, "mCallback");
        new ArrayList<>();
    }

    public interface Callback {
    }
}
