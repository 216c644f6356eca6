package com.talmetec.sdk.common.http.toolbox;

import android.graphics.Bitmap;
import android.os.Handler;

import com.android.volley.RequestQueue;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;

/**
 * An image loader (obfuscated name) that answers on the given handler's thread, through the cache.
 */
public class l {

    public interface d extends Response.ErrorListener {
        void a(c response, boolean isImmediate);
    }

    public static class c {
        private final Bitmap bitmap;

        c(Bitmap bitmap) {
            this.bitmap = bitmap;
        }

        public Bitmap a() {
            return bitmap;
        }
    }

    private final RequestQueue queue;
    private final ImageLoader.ImageCache cache;
    private final Handler handler;

    public l(RequestQueue queue, ImageLoader.ImageCache cache, Handler handler) {
        this.queue = queue;
        this.cache = cache;
        this.handler = handler;
    }

    public void a(final String url, final d listener) {
        Bitmap cached = cache.getBitmap(url);
        if (cached != null) {
            handler.post(() -> listener.a(new c(cached), true));
            return;
        }
        queue.add(new ImageRequest(url, bitmap -> {
            cache.putBitmap(url, bitmap);
            handler.post(() -> listener.a(new c(bitmap), false));
        }, 0, 0, Bitmap.Config.RGB_565, (VolleyError error) -> handler.post(() -> listener.onErrorResponse(error))));
    }
}
