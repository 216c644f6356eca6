/*
 * Keeps one Volley request queue for the whole process, built and started on first use. Every send
 * adds its request to that queue. The two-argument send sets the request's caching before queuing
 * it.
 */
package com.talmetec.sdk.common.http.toolbox;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.talmetec.sdk.client.AdClientContext;

import java.io.File;

/**
 * Sends the SDK's requests through one Volley queue.
 */
public final class HttpHelper {

    private static RequestQueue requestQueue;

    /**
     * Synchronized so that two first callers can't each build and start a queue of their own. The
     * disk cache sits in a "volley" folder under the client context's cache dir.
     */
    public static synchronized RequestQueue getHttpRequestQueue() {
        if (requestQueue == null) {
            // as Volley.newRequestQueue builds it on current Android, without naming the Apache client
            File cacheDir = new File(AdClientContext.getClientContext().getCacheDir(), "volley");
            requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
            requestQueue.start();
        }
        return requestQueue;
    }

    public static void send(Request<?> request) {
        getHttpRequestQueue().add(request);
    }

    public static void send(Request<?> request, boolean shouldCache) {
        // Set before add, because Volley's queue reads shouldCache when the request is added, to
        // send it through the cache or straight to the network.
        request.setShouldCache(shouldCache);
        send(request);
    }
}
