package app.callback2;

/**
 * Receives one result (a parsed frame, a reply, a command ...).
 */
public interface Listener<T> {
    void onResult(T data);
}
