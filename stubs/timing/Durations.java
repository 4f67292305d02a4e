// Stands in for the shrunk duration helper OkHttp's builder used; hands on to TimeUnit.
package timing;

import java.util.concurrent.TimeUnit;

public final class Durations {
    private Durations() {}

    public static long toMillis(long amount, TimeUnit unit) {
        return unit.toMillis(amount);
    }
}
