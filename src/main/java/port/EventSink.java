package port;

import java.io.Serializable;

/**
 * Receives the link events of a serial connection ("action_conn_success", "action_conn_fail",
 * "action_disconnection", "action_read_complete" with the parsed frame).
 */
public interface EventSink {
    void dispatchAction(String action, Serializable data);
}
