/*
 * Gives SDK names to Volley's response callbacks so SDK code can pass them straight to Volley
 * requests; ErrorListener also turns Volley's error type into the SDK's.
 */
package com.talmetec.sdk.common.http;

import com.talmetec.sdk.common.http.error.VolleyError;

/**
 * The SDK's names for Volley's response callbacks.
 */
public final class Response {

    public interface Listener<T> extends com.android.volley.Response.Listener<T> {
    }

    public interface ErrorListener extends com.android.volley.Response.ErrorListener {

        void onErrorResponse(VolleyError error);

        /**
         * Volley calls this bridge, which wraps any error not already of the SDK type, so
         * implementers write only the SDK overload. A call with an SDK VolleyError binds directly
         * to the more specific abstract overload.
         */
        @Override
        default void onErrorResponse(com.android.volley.VolleyError error) {
            onErrorResponse(error instanceof VolleyError ? (VolleyError) error : new VolleyError(error));
        }
    }
}
