/*
 * Single-method contract that turns a RawResponse into a T and may throw ParseException.
 */
package tv.yixia.app.http.parser;

import tv.yixia.net.client.ParseException;
import tv.yixia.net.response.RawResponse;

public interface Parser<T> {
    T parse(RawResponse rawResponse) throws ParseException;
}
