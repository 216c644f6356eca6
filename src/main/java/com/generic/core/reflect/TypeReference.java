/*
 * Recovers a full generic type at run time: a caller makes a subclass, usually anonymous, with the
 * wanted type argument, and getType reads that argument back from the subclass's generic
 * superclass.
 */
package com.generic.core.reflect;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * Captures the type argument that a subclass gives to its generic superclass.
 */
public abstract class TypeReference<T> {

    /**
     * The first type argument of this object's generic superclass.
     */
    public Type getType() {
        Type superclass = getClass().getGenericSuperclass();
        // A raw subclass gives a plain Class here and is rejected; a subclass that passes on its
        // own type variable gets past this check but returns a TypeVariable.
        if (!(superclass instanceof ParameterizedType)) {
            throw new IllegalStateException("missing type parameter: " + superclass);
        }
        return ((ParameterizedType) superclass).getActualTypeArguments()[0];
    }
}
