/*
 * Handles responses as raw strings: the final parse delegates to StringParser.readString, which
 * reads the body and closes the response, so subclasses supply only the success and failure
 * callbacks.
 */
package tv.yixia.app.http.handler;

import tv.yixia.net.client.ParseException;
import tv.yixia.app.http.parser.StringParser;
import tv.yixia.net.response.RawResponse;

public abstract class ObjectResultHandler implements ResultHandler {

    private final StringParser stringParser;

    protected ObjectResultHandler() {
        stringParser = new StringParser();
    }

    @Override
    public final Object parse(RawResponse rawResponse) throws ParseException {
        return StringParser.readString(rawResponse);
    }
}
