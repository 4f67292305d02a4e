// Stands in for transport-runtime's shrunk event builder: b adds a metadata pair, e builds the event.
package n1;

import java.util.Map;

public final class p {
    private final String transportName;
    private final byte[] payload;
    private final Map<String, String> metadata;

    public p(String transportName, byte[] payload, Map<String, String> metadata) {
        this.transportName = transportName;
        this.payload = payload;
        this.metadata = metadata;
    }

    public p b(String name, String value) {
        metadata.put(name, value);
        return this;
    }

    public u0.h e() {
        return new u0.h(transportName, payload, metadata);
    }
}
