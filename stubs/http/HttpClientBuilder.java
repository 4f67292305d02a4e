// Stands in for OkHttp's client builder under its shrunk name: timeouts in milliseconds and the redirect flag.
package http;

public final class HttpClientBuilder {
    public long connectTimeout = 10_000L;
    public long readTimeout = 10_000L;
    public boolean followRedirects = true;
}
