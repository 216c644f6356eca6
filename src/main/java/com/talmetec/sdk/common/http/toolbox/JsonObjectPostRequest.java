/*
 * POSTs a JSON object as the request body through Volley and hands the listener the raw response
 * text instead of parsed JSON.
 */
package com.talmetec.sdk.common.http.toolbox;

import com.android.volley.NetworkResponse;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;
import com.talmetec.sdk.common.http.Response;

import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * Posts a JSON body and answers the response as text.
 */
public class JsonObjectPostRequest extends JsonRequest<String> {

    public JsonObjectPostRequest(String url, JSONObject params, Response.Listener<String> listener,
                                 Response.ErrorListener errorListener) {
        // A null params sends no body, rather than the text "null".
        super(Method.POST, url, params == null ? null : params.toString(), listener, errorListener);
    }

    @Override
    protected com.android.volley.Response<String> parseNetworkResponse(NetworkResponse response) {
        // Decodes with the charset named in the Content-Type header. HttpHeaderParser falls back
        // to ISO-8859-1 when none is named.
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
        // The cache entry built from the response headers is what lets Volley's cache keep this
        // answer.
        return com.android.volley.Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }
}
