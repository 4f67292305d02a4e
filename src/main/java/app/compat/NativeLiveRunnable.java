/*
 * Runnable that calls back into NativeLive later: kind 0 runs NativeLive.runScheduledTask and any
 * other kind runs NativeLive.runDeferredTask, both on the stored instance.
 */
package app.compat;

import dev.supreme.player.NativeLive;

public final class NativeLiveRunnable implements Runnable {

    public final int kind;
    public final NativeLive live;

    public NativeLiveRunnable(NativeLive live, int kind) {
        this.kind = kind;
        this.live = live;
    }

    @Override
    public final void run() {
        switch (kind) {
            case 0:
                NativeLive.runScheduledTask(live);
                break;
            default:
                NativeLive.runDeferredTask(live);
                break;
        }
    }
}
