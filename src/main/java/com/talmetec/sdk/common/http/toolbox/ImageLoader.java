/*
 * Subclasses Volley's image loader only to give its cache and listener SDK types. The loading
 * itself is Volley's.
 */
package com.talmetec.sdk.common.http.toolbox;

import com.android.volley.RequestQueue;
import com.talmetec.sdk.common.http.Response;

/**
 * Volley's ImageLoader under the SDK's name; its listener gets the SDK's error type.
 */
public class ImageLoader extends com.android.volley.toolbox.ImageLoader {

    public interface ImageCache extends com.android.volley.toolbox.ImageLoader.ImageCache {
    }

    /**
     * Also an SDK error listener, so a single object can take both the bitmap and the SDK's error
     * callback.
     */
    public interface ImageListener extends com.android.volley.toolbox.ImageLoader.ImageListener, Response.ErrorListener {
    }

    public ImageLoader(RequestQueue queue, ImageCache imageCache) {
        super(queue, imageCache);
    }
}
