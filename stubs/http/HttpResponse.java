// Stands in for OkHttp's response under its shrunk name; hands on to okhttp3.Response.
package http;

import java.io.Closeable;

import okhttp3.Response;

public final class HttpResponse implements Closeable {
    public final int code;
    public final ResponseContent body;
    private final Response response;

    public HttpResponse(Response response) {
        this.response = response;
        this.code = response.code();
        this.body = response.body() != null ? new ResponseContent(response.body()) : null;
    }

    @Override
    public void close() {
        response.close();
    }
}
