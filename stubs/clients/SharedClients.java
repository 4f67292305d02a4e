// Stands in for the image loader's process-wide HTTP client, built once on first use.
package clients;

import lazyinit.LazyInit;

import lazyvalue.LazyValue;

public final class SharedClients {
    public static final LazyValue httpClient = LazyInit.create(new ClientSupplier(0));

    private SharedClients() {}
}
