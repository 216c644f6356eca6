/*
 * Parses a response body as JSON into a Type through the shared JsonParser. The Type is either the
 * constructor argument or, in the protected constructor, TypeReference.getType(). parse reads the
 * body as a string and closes the response in finally, even when reading or parsing throws.
 */
package tv.yixia.app.http.parser;

import com.generic.core.reflect.TypeReference;

import java.lang.reflect.Type;

import tv.yixia.net.client.ParseException;
import tv.yixia.net.response.RawResponse;
import tv.yixia.common.util.JsonParser;

public final class JavaBeanParser<T> extends TypeReference<T> implements Parser<T> {

    private final Type type;

    protected JavaBeanParser() {
        type = getType();
    }

    public JavaBeanParser(final Type type) {
        // A null type fails here at construction, before any response is parsed.
        if (type == null) {
            throw new NullPointerException("JavaBeanConvert type can't be null");
        }
        this.type = type;
    }

    @Override
    public final T parse(RawResponse rawResponse) throws ParseException {
        try {
            String string = rawResponse.readString();
            return JsonParser.getInstance().fromJson(string, type);
        } finally {
            rawResponse.close();
        }
    }

}
