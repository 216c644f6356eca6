/*
 * Pairs a parsed body of type T with the RawResponse it came from, so closing this object releases
 * the underlying HTTP response.
 */
package tv.yixia.net.response;

import java.io.Closeable;

public final class ApiResponse<T> implements Closeable {

    public final T body;
    private final RawResponse rawResponse;

    private ApiResponse(Builder<T> builder) {
        this.body = builder.body;
        this.rawResponse = builder.rawResponse;
    }

    // The marker argument is ignored; it only distinguishes this public constructor.
    public ApiResponse(Builder builder, byte marker) {
        this(builder);
    }

    public static final class Builder<T> {
        public T body;
        public RawResponse rawResponse;
    }

    @Override
    public final void close() {
        // Without a raw response, close does nothing.
        if (rawResponse != null) {
            rawResponse.close();
        }
    }
}
