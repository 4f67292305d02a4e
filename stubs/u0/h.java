// Stands in for transport-runtime's shrunk event: transport name, payload and metadata.
package u0;

import java.util.HashMap;
import java.util.Map;

public final class h {
    public final String transportName;
    public final byte[] payload;
    public final Map<String, String> metadata;

    public h(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.metadata = metadata;
    }

    /** A builder that starts from this event. */
    public n1.p c() {
        return new n1.p(transportName, payload, new HashMap<>(metadata));
    }
}
