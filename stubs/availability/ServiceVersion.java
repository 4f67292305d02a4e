// Stands in for Play services' client version constant; hands on to GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE.
package availability;

import com.google.android.gms.common.GoogleApiAvailability;

public final class ServiceVersion {
    public static final int code = GoogleApiAvailability.GOOGLE_PLAY_SERVICES_VERSION_CODE;

    private ServiceVersion() {}
}
