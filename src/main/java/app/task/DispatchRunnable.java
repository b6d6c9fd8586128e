/*
 * Task that stores an owner, a string argument and a mode, and when run forwards the argument to
 * one of the owner's two handlers, selected by mode.
 */
package app.task;

public final class DispatchRunnable implements TaskOwner.Task {
    // mode 0 hands the argument to handlePrimary, any other mode to handleSecondary
    public final int mode;
    public final TaskOwner target;
    public final String argument;

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                this.target.handlePrimary(this.argument);
                return;
            default:
                this.target.handleSecondary(this.argument);
                return;
        }
    }

    public DispatchRunnable(TaskOwner owner, String argument, int mode) {
        this.mode = mode;
        this.target = owner;
        this.argument = argument;
    }
}
