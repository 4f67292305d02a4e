// Stands in for transport-runtime's shrunk uploader: context a, store c, work scheduler d, guard f, health store i.
package B0;

import android.content.Context;

import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.jobscheduling.WorkScheduler;
import com.google.android.datatransport.runtime.synchronization.SynchronizationGuard;

public final class j_2 {
    public final Context a;
    public final C0.d_2 c;
    public final WorkScheduler d;
    public final SynchronizationGuard f;
    public final Object i;

    public j_2(Context a, C0.d_2 c, WorkScheduler d, SynchronizationGuard f, Object i) {
        this.a = a;
        this.c = c;
        this.d = d;
        this.f = f;
        this.i = i;
    }

    /** One upload attempt; this stand-in has no backend, so it schedules the next attempt. */
    public void a(TransportContext context, int attempt) {
        d.schedule(context, attempt + 1, false);
    }
}
