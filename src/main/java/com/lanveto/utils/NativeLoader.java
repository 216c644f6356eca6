/*
 * Loads the acos_util native library and records in a static flag whether it worked. It tries
 * System.loadLibrary first, then a context-based LibraryLoader. The singleton holds no state,
 * since loadLibrary and isLoaded are static.
 */
package com.lanveto.utils;

import android.content.Context;
import android.os.Build;

import video.yixia.tv.lab.loader.LibraryLoader;

public final class NativeLoader {

    private static boolean loaded;

    private NativeLoader() {
    }

    public static NativeLoader getInstance() {
        return NativeLoader.InstanceHolder.INSTANCE;
    }

    public static boolean loadLibrary(Context context) {
        try {
            try {
                System.loadLibrary("acos_util");
            } catch (UnsatisfiedLinkError e) {
                // Below Gingerbread there is no fallback; the exception goes straight to the outer
                // catch.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
                    throw new Exception("use System.loadLibrary fail; " + e.getMessage());
                }
                try {
                    // 回退到带上下文的加载方式
                    LibraryLoader.loadLibrary(context, "acos_util");
                } catch (Throwable fallbackError) {
                    throw new Exception("use ReLinker.loadLibrary fail; " + fallbackError.getMessage());
                }
            }
            // Reached only when one of the two attempts succeeded.
            loaded = true;
        } catch (Throwable e) {
            e.printStackTrace();
            loaded = false;
        }
        return loaded;
    }

    public static boolean isLoaded() {
        return loaded;
    }

    /**
     * The holder idiom creates the instance on the first getInstance call, and class
     * initialization makes that creation thread-safe.
     */
    private static final class InstanceHolder {
        static NativeLoader INSTANCE = new NativeLoader();
    }
}
