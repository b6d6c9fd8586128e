package app.common;

/**
 * An object that can be put back to its empty state.
 */
public interface Resettable {
    void reset();
}
