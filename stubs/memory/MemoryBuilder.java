// Stands in for the image loader's memory cache builder: sizes the cache as a fraction of the app's memory class.
package memory;

import android.app.ActivityManager;
import android.content.Context;

public final class MemoryBuilder {
    private final Context context;
    public double maxSizePercent = 0.25;

    public MemoryBuilder(Context context) {
        this.context = context;
    }

    public MemoryStore build() {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        long appBytes = (long) am.getMemoryClass() * 1024 * 1024;
        return new MemoryStore((long) (maxSizePercent * appBytes));
    }
}
