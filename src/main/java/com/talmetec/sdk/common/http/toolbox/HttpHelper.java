package com.talmetec.sdk.common.http.toolbox;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.talmetec.sdk.client.AdClientContext;

/**
 * Sends the SDK's requests through one Volley queue.
 */
public final class HttpHelper {

    private static RequestQueue requestQueue;

    public static synchronized RequestQueue getHttpRequestQueue() {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(AdClientContext.getClientContext());
        }
        return requestQueue;
    }

    public static void send(Request<?> request) {
        getHttpRequestQueue().add(request);
    }

    public static void send(Request<?> request, boolean shouldCache) {
        request.setShouldCache(shouldCache);
        send(request);
    }
}
