/*
 * A Runnable whose action is chosen by the kind given at construction: kinds 0 and 1 both dismiss
 * the update progress dialog, and any other kind only reads a static field.
 */
package app.compat;

import com.google.android.datatransport.runtime.scheduling.jobscheduling.AlarmManagerSchedulerBroadcastReceiver;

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
                // Só lê o campo estático do receptor; nada mais é feito.
                int i = AlarmManagerSchedulerBroadcastReceiver.a;
                return;
        }
    }
}
