// Stands in for the image loader's default HTTP client factory: builds an OkHttp-backed client.
package clients;

import functions.Supplier;

import http.HttpClient;
import http.HttpClientBuilder;

public final class ClientSupplier implements Supplier {
    /** The shrunk factory's selector; every kind builds a default client. */
    public final int kind;

    public ClientSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new HttpClient(new HttpClientBuilder());
    }
}
