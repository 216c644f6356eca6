/*
 * Parses responses into the subclass's generic type. The constructor reads getType() once and
 * builds a JavaBeanParser for it. The final parse passes each response to that parser, which reads
 * the body as JSON and closes the response.
 */
package tv.yixia.app.http.handler;

import java.lang.reflect.Type;

import tv.yixia.net.client.ParseException;
import tv.yixia.app.http.parser.JavaBeanParser;
import tv.yixia.net.response.RawResponse;

public abstract class TypedResultHandler<T> extends BaseResultHandler<T> {

    private final JavaBeanParser<T> beanParser;

    protected TypedResultHandler() {
        Type type = getType();
        beanParser = new JavaBeanParser<>(type);
    }

    @Override
    public final T parse(RawResponse rawResponse) throws ParseException {
        return beanParser.parse(rawResponse);
    }
}
