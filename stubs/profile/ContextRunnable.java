// Stands in for the profile installer's shrunk delayed write; no ART profile exists off a device, so it does nothing.
package profile;

import android.content.Context;

public final class ContextRunnable implements Runnable {
    private final Context context;
    private final int kind;

    public ContextRunnable(Context context, int kind) {
        this.context = context;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}
