// Stands in for transport-runtime's shrunk store clean-up section; this stand-in keeps no expiring events, so it does nothing.
package B0;

import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class e_2 implements SynchronizationGuard.CriticalSection<Object> {
    private final C0.d_2 store;
    private final int kind;

    public e_2(C0.d_2 store, int kind) {
        this.store = store;
        this.kind = kind;
    }

    @Override
    public Object execute() {
        return null;
    }
}
