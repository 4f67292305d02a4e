// Stands in for the profile installer's shrunk handler helper; hands on to Handler.createAsync (API 28).
package profile;

import android.os.Handler;
import android.os.Looper;

public final class ProcessCompat {
    private ProcessCompat() {}

    public static Handler createAsyncHandler(Looper looper) {
        return Handler.createAsync(looper);
    }
}
