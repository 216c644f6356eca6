/*
 * Base for handlers that also extend TypeReference, whose getType() TypedResultHandler reads; it
 * adds no members.
 */
package tv.yixia.app.http.handler;

import com.generic.core.reflect.TypeReference;

public abstract class BaseResultHandler<T> extends TypeReference implements ResultHandler<T> {


}
