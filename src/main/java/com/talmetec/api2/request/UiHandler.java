/*
 * Gives access to the main-thread Handler and to one process-wide bitmap memory cache for image
 * loading.
 */
package com.talmetec.api2.request;

import android.os.Handler;

import com.talmetec.api2.download.BitmapMemoryCache;
import com.talmetec.sdk.common.http.toolbox.ImageLoader;

import video.yixia.tv.lab.handler.MainThreadHandler;

/**
 * 主线程 Handler 和图片内存缓存
 */
public class UiHandler {

    /**
     * Created once with the class and shared by every caller of getImageCache.
     */
    private static final BitmapMemoryCache imageCache = new BitmapMemoryCache();

    public static Handler getHandler() {
        // getHandler and getMainHandler return the same instance.
        return MainThreadHandler.getInstance();
    }

    public static Handler getMainHandler() {
        return MainThreadHandler.getInstance();
    }

    public static ImageLoader.ImageCache getImageCache() {
        return imageCache;
    }
}
