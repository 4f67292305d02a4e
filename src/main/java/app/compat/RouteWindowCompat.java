/*
 * Static wrappers for route discovery and window insets; the discovery builder always starts with
 * active scanning off.
 */
package app.compat;

import android.media.RouteDiscoveryPreference;
import android.view.WindowInsetsController;

import java.util.List;

public abstract class RouteWindowCompat {
    public static RouteDiscoveryPreference.Builder newDiscoveryBuilder(List<String> owner) {
        return new RouteDiscoveryPreference.Builder(owner, false);
    }

    public static void noOp() {}

    public static void setTransientSystemBars(WindowInsetsController c) {
        // Passes the raw behavior value 2.
        c.setSystemBarsBehavior(2);
    }
}
