// Stands in for transport-runtime's shrunk "no network" section: schedules the next attempt for the context.
package B0;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class f_2 implements SynchronizationGuard.CriticalSection<Object> {
    private final int attempt;
    private final int kind;
    private final j_2 holder;
    private final TransportContext context;

    public f_2(int attempt, int kind, j_2 holder, TransportContext context) {
        this.attempt = attempt;
        this.kind = kind;
        this.holder = holder;
        this.context = context;
    }

    @Override
    public Object execute() {
        holder.d.schedule(context, attempt + 1, false);
        return null;
    }
}
