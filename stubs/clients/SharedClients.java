// Stands in for the image loader's process-wide HTTP client, built once on first use.
package clients;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class SharedClients {
    public static final Lazy httpClient = LazyKt.lazy(new ClientSupplier(0));

    private SharedClients() {}
}
