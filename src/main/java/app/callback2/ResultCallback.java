package app.callback2;

import protocol.ControlCommand;

public interface ResultCallback {
    ControlCommand getSource();
    void onResult(String status, String message);
}
