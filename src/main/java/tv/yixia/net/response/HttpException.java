/*
 * Unchecked exception carrying an HTTP status code and a separate error code. Instances come from
 * its Builder, which picks a constructor according to which of message and cause are set.
 */
package tv.yixia.net.response;

public final class HttpException extends RuntimeException {

    public int errorCode;
    public int statusCode;

    private HttpException(String message, int statusCode) {
        super(message);
        this.statusCode = statusCode;
    }

    private HttpException(Throwable cause, int statusCode) {
        super(cause);
        this.statusCode = statusCode;
    }

    private HttpException(String message, Throwable cause, int statusCode) {
        super(message, cause);
        this.statusCode = statusCode;
    }

    public static final class Builder {
        final int statusCode;
        int errorCode;
        public String message;
        public Throwable cause;

        public Builder(int statusCode) {
            this.statusCode = statusCode;
        }

        public final HttpException build() {
            HttpException exception = null;
            if (cause != null && message != null) {
                exception = new HttpException(message, cause, statusCode);
            } else if (cause != null) {
                exception = new HttpException(cause, statusCode);
            } else if (message != null) {
                exception = new HttpException(message, statusCode);
            } else {
                // With neither set, a message is generated; for example, status 404 gives "Http
                // request failed with error code: 404".
                exception = new HttpException("Http request failed with error code: " + statusCode, statusCode);
            }
            // Copied after construction; if never set on the builder it stays 0.
            exception.errorCode = errorCode;
            return exception;
        }
    }
}
