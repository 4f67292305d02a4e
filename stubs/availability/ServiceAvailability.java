// Stands in for Play services' availability check under its shrunk name; hands on to GoogleApiAvailability (0 = available).
package availability;

import android.content.Context;

import com.google.android.gms.common.GoogleApiAvailability;

public final class ServiceAvailability {
    public static final ServiceAvailability instance = new ServiceAvailability();

    private ServiceAvailability() {}

    public int check(Context context, int minVersion) {
        return GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context, minVersion);
    }
}
