/*
 * A Runnable whose action is chosen by the kind given at construction: kinds 0 and 1 both dismiss
 * the update progress dialog, and any other kind does nothing.
 */
package app.compat;

public final class ScheduledRunnable implements Runnable {
    /**
     * Fixed at construction; selects the branch taken in run.
     */
    public final int kind;

    public ScheduledRunnable(int kind) {
        this.kind = kind;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                UpdateChecker.dismissProgressDialog();
                return;
            case 1:
                UpdateChecker.dismissProgressDialog();
                return;
            default:
                return;
        }
    }
}
