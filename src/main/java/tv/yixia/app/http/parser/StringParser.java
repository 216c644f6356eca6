/*
 * Reads a response body as a string and closes the response in finally, whether reading succeeds
 * or throws. ObjectResultHandler shares the static helper, and parse delegates to it.
 */
package tv.yixia.app.http.parser;

import tv.yixia.net.client.ParseException;
import tv.yixia.net.response.RawResponse;

public final class StringParser implements Parser {

    public static String readString(RawResponse rawResponse) throws ParseException {
        try {
            return rawResponse.readString();
        } finally {
            rawResponse.close();
        }
    }

    @Override
    public final Object parse(RawResponse rawResponse) throws ParseException {
        return readString(rawResponse);
    }
}
