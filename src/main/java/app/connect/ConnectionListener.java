/*
 * Event sink that turns string action names into calls on a SerialCallback, always run on the
 * Android main thread. dispatchAction maps the four known action names to an index, then wraps the
 * callback, plus the Serializable payload for a read-complete event, in a runnable posted through
 * MainThreadExecutor. With no listener set, or for any other name, the event is dropped.
 */
package app.connect;

import androidx.activity.g_2;
import androidx.activity.k_2;

import java.io.Serializable;

import app.link.SerialCallback;
import port.EventSink;

import poll.PollAmountListener;

public final class ConnectionListener implements EventSink {
    public SerialCallback listener;

    public MainThreadExecutor executor = new MainThreadExecutor();

    public final void dispatchAction(String str, Serializable serializable) {
        // Read once into a local, so the whole dispatch uses one callback even if listener is
        // reassigned meanwhile.
        SerialCallback serialCallback = listener;
        if (serialCallback != null) {
            // Stays -1 for unknown names, which matches no branch below, so nothing is posted.
            int actionIndex = -1;
            switch (str) {
                case "action_read_complete":
                    actionIndex = 0;
                    break;
                case "action_disconnection":
                    actionIndex = 1;
                    break;
                case "action_conn_success":
                    actionIndex = 2;
                    break;
                case "action_conn_fail":
                    actionIndex = 3;
                    break;
                default:
                    break;
            }
            if (actionIndex == 0) {
                executor.execute(new PollAmountListener(serialCallback, serializable, 1));
            } else if (actionIndex == 1) {
                executor.execute(new androidx.activity.c_2(serialCallback, 2));
            } else if (actionIndex == 2) {
                executor.execute(new k_2(serialCallback, 7));
            } else if (actionIndex == 3) {
                executor.execute(new g_2(serialCallback, 7));
            }
        }
    }
}
