/*
 * Starts a named looper thread and hands out handlers bound to it, so work posted to them runs off
 * the main thread.
 */
package com.talmetec.sdk.common.http.toolbox;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A started handler thread; newHandler() is a handler on it.
 */
public class ImageHandlerThread extends HandlerThread {

    public ImageHandlerThread() {
        super("http-image");
    }

    public static ImageHandlerThread startNew() {
        ImageHandlerThread thread = new ImageHandlerThread();
        thread.start();
        return thread;
    }

    /**
     * Call only after start: until the thread runs, getLooper gives null. startNew keeps that
     * order.
     */
    public Handler newHandler() {
        return new Handler(getLooper());
    }
}
