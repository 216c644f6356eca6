/*
 * Subclasses Volley's StringRequest so callers can pass the SDK's listener types. The
 * three-argument constructor makes it a GET.
 */
package com.talmetec.sdk.common.http.toolbox;

import com.talmetec.sdk.common.http.Response;

/**
 * Volley's StringRequest (a GET answered as text) under the SDK's name.
 */
public class StringRequest extends com.android.volley.toolbox.StringRequest {

    public StringRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
