package org.cocos2dx.lib;

// Stand-in for the Cocos2d-x engine's helper: the main thread stands in for the GL thread.

import android.os.Handler;
import android.os.Looper;

public class Cocos2dxHelper {

    public static void runOnGLThread(Runnable runnable) {
        new Handler(Looper.getMainLooper()).post(runnable);
    }
}
