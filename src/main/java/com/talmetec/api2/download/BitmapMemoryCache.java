/*
 * Keeps decoded bitmaps in memory keyed by URL for the image loader. Least recently used entries
 * are evicted once their total byte size passes 10 MiB (10,485,760).
 */
package com.talmetec.api2.download;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.talmetec.sdk.common.http.toolbox.ImageLoader;

public class BitmapMemoryCache implements ImageLoader.ImageCache {
    private LruCache<String, Bitmap> cache = new LruCache<String, Bitmap>(10 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, Bitmap bitmap) {
            return sizeOfBitmap(key, bitmap);
        }

        protected int sizeOfBitmap(String key, Bitmap bitmap) {
            // Each entry is weighed as row bytes times height. For example, a 100×100 ARGB_8888
            // bitmap with 400 row bytes costs 40,000 of the budget.
            return bitmap.getRowBytes() * bitmap.getHeight();
        }
    };

    @Override
    public Bitmap getBitmap(String url) {
        return cache.get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        cache.put(url, bitmap);
    }
}
