/*
 * Wraps an OkHttp Response, offering a size-limited read of its body as a string and a close that
 * forwards to the response.
 */
package tv.yixia.net.response;

import java.io.Closeable;
import java.io.IOException;

import okhttp3.Response;

import tv.yixia.net.client.ParseException;

public final class RawResponse implements Closeable {

    public final Response response;

    public RawResponse(Builder builder) {
        response = builder.response;
    }

    public static final class Builder {
        public Response response;

        public final RawResponse build() {
            return new RawResponse(this);
        }
    }

    public final String readString() throws ParseException {
        if (response != null && response.body() != null) {
            // contentLength is -1 when the length is unknown, which passes the check, so the cap
            // of 2097152 (2 × 1024 × 1024) bytes applies only to declared lengths.
            long length = response.body().contentLength();
            // Max 2M
            if (length > 2097152L) {
                throw new ParseException("<too big data : " + length + ">");
            }
            try {
                // string() consumes the body, so the content can be read only once.
                return response.body().string();
            } catch (IOException e) {
                throw new ParseException(e.getMessage(), e);
            }
        }
        // A missing response or body yields null, not an empty string.
        return null;
    }

    @Override
    public final void close() {
        if (response != null) {
            response.close();
        }
    }
}
