/*
 * Loads bitmaps by URL, first from the given cache and otherwise through a request on the Volley
 * queue, and delivers every outcome by posting to the handler. A cache hit answers with
 * isImmediate true and no network. A downloaded bitmap is put in the cache before the listener
 * hears of it, with isImmediate false. Because every answer is posted, the listener never runs
 * inside get, even on a hit.
 */
package com.talmetec.sdk.common.http.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;

/**
 * An image loader that answers on the given handler's thread, through the cache.
 */
public class HandlerImageLoader {

    public interface ImageListener extends Response.ErrorListener {
        void onResponse(ImageContainer response, boolean isImmediate);
    }

    public static class ImageContainer {
        private final Bitmap bitmap;

        ImageContainer(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap getBitmap() {
            return bitmap;
        }
    }

    private final RequestQueue queue;
    private final ImageLoader.ImageCache cache;
    private final Handler handler;

    public HandlerImageLoader(RequestQueue queue, ImageLoader.ImageCache cache, Handler handler) {
        this.queue = queue;
        this.cache = cache;
        this.handler = handler;
    }

    public void get(final String url, final ImageListener listener) {
        // The URL is the cache key for both reading and storing.
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            handler.post(() -> listener.onResponse(new ImageContainer(cached), true));
            return;
        }
        // Errors are posted to the handler too, so every callback of one listener runs on the
        // handler's thread.
        queue.add(new ImageRequest(url, bitmap -> {
            // Storing before posting means any later get for the same URL hits the cache.
            cache.putBitmap(url, bitmap);
            handler.post(() -> listener.onResponse(new ImageContainer(bitmap), false));
        }, 0, 0, Bitmap.Config.RGB_565, (VolleyError error) -> handler.post(() -> listener.onErrorResponse(error))));
    }
}
