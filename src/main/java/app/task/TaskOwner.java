package app.task;

/** Owner of DispatchRunnable: the two handlers it sends a string argument to. */
public interface TaskOwner {
    void handlePrimary(String argument);

    void handleSecondary(String argument);

    /** A task that runs against its owner. */
    interface Task extends Runnable {
    }
}
