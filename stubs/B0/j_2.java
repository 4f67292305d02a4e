// Stands in for transport-runtime's shrunk uploader: context a, store c, scheduler d, guard f, health store i.
package B0;

import android.content.Context;

public final class j_2 {
    /** Schedules the next upload attempt for a transport context. */
    public interface Scheduler {
        void a(u0.i_2 context, int attempt, boolean force);
    }

    public final Context a;
    public final C0.d_2 c;
    public final Scheduler d;
    public final D0.c_2 f;
    public final Object i;

    public j_2(Context a, C0.d_2 c, Scheduler d, D0.c_2 f, Object i) {
        this.a = a;
        this.c = c;
        this.d = d;
        this.f = f;
        this.i = i;
    }

    /** One upload attempt; this stand-in has no backend, so it schedules the next attempt. */
    public void a(u0.i_2 context, int attempt) {
        d.a(context, attempt + 1, false);
    }
}
