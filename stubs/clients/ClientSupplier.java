// Stands in for the image loader's default HTTP client factory: builds a default OkHttp client.
package clients;

import kotlin.jvm.functions.Function0;

import okhttp3.OkHttpClient;

public final class ClientSupplier implements Function0<Object> {
    /** The shrunk factory's selector; every kind builds a default client. */
    public final int kind;

    public ClientSupplier(int kind) {
        this.kind = kind;
    }

    @Override
    public Object invoke() {
        return new OkHttpClient();
    }
}
