package com.talmetec.sdk.common.http.toolbox;

import com.android.volley.toolbox.StringRequest;
import com.talmetec.sdk.common.http.Response;

/**
 * Volley's StringRequest (a GET answered as text) under the SDK's obfuscated name.
 */
public class q extends StringRequest {

    public q(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(url, listener, errorListener);
    }
}
