// Stands in for appcompat's shrunk serial executor handle: a() runs the next queued task.
package androidx.appcompat.app;

import java.util.ArrayDeque;

public final class r_2 {
    public final ArrayDeque<Runnable> queue = new ArrayDeque<>();

    public void a() {
        Runnable next = queue.poll();
        if (next != null) next.run();
    }
}
