/*
 * Builds its message from a status code, or takes a message with an optional cause. For example,
 * 404 gives "Http request failed with error code: 404".
 */
package tv.yixia.net.client;

import java.io.IOException;

/**
 * A server error or a body that can't be read: an IOException that keeps these apart from
 * network failures.
 */
public final class ParseException extends IOException {

    public ParseException(int statusCode) {
        super("Http request failed with error code: " + statusCode);
    }

    public ParseException(String message) {
        super(message);
    }

    public ParseException(String message, Throwable cause) {
        super(message, cause);
    }
}
