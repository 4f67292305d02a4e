// Stands in for OkHttp's request under its shrunk name; hands on to okhttp3.Request.
package core;

import okhttp3.Request;

public final class HttpRequest {
    public final Request request;

    public HttpRequest(Request request) {
        this.request = request;
    }
}
