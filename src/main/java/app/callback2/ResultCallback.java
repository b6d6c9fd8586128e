/*
 * Delivers a status and message for the frame returned by getSource.
 */
package app.callback2;

import app.protocol.CommandFrame;

public interface ResultCallback {
    CommandFrame getSource();
    void onResult(String status, String message);
}
