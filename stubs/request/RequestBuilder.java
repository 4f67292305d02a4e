// Stands in for OkHttp's request builder under its shrunk name; hands on to okhttp3.Request.Builder.
package request;

import core.HttpRequest;

import okhttp3.Request;

public final class RequestBuilder {
    private final Request.Builder builder = new Request.Builder();

    /** The argument is the shrunk constructor's unused defaults mask. */
    public RequestBuilder(int defaults) {
    }

    public RequestBuilder url(String url) {
        builder.url(url);
        return this;
    }

    public RequestBuilder header(String name, String value) {
        builder.header(name, value);
        return this;
    }

    public HttpRequest build() {
        return new HttpRequest(builder.build());
    }
}
