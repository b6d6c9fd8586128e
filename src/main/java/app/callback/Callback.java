/*
 * Listener for an operation's start, byte-data results, finish and error.
 */
package app.callback;

import bytes.ByteData;

public interface Callback {

    void onStart();

    void onResult(ByteData data);

    void onFinish();

    void onError();
}
