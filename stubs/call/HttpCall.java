// Stands in for OkHttp's call under its shrunk name; hands on to okhttp3.Call.
package call;

import core.HttpRequest;

import http.HttpClient;
import http.HttpResponse;

import java.io.IOException;

public final class HttpCall {
    private final HttpClient client;
    private final HttpRequest request;

    public HttpCall(HttpClient client, HttpRequest request) {
        this.client = client;
        this.request = request;
    }

    public HttpResponse execute() throws IOException {
        return new HttpResponse(client.client.newCall(request.request).execute());
    }
}
