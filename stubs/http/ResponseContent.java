// Stands in for OkHttp's response body under its shrunk name; hands on to okhttp3.ResponseBody.
package http;

import java.io.IOException;

import okhttp3.ResponseBody;
import okio.BufferedSource;

public final class ResponseContent {
    private final ResponseBody body;

    public ResponseContent(ResponseBody body) {
        this.body = body;
    }

    public String string() throws IOException {
        return body.string();
    }

    public long contentLength() {
        return body.contentLength();
    }

    public BufferedSource source() {
        return body.source();
    }
}
