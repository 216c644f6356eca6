/*
 * Holds process-wide static app settings and the application Context, which getContext can fill
 * lazily by reflection when setContext was never called.
 */
package com.d.a.a;

import android.content.Context;

@SuppressWarnings("WeakerAccess")
public final class AppContext {

    private static boolean inited, ready;

    private static Context appContext;

    public static String appId = "";

    public static String appVersion = "";

    public static String appChannel = "";

    public static String platform = "ANDROID";

    public static String buildFlavor;

    public static String buildType = null;

    public static String buildId;

    /**
     * Returns the cached Context; while none is set, each call retries the framework's
     * ActivityThread.currentApplication via reflection, and on failure logs the exception and
     * returns null, so callers must handle null.
     */
    public static Context getContext() {
        if (appContext == null) {
            try {
                Class cls = Class.forName("android.app.ActivityThread");
                java.lang.reflect.Method method = cls.getDeclaredMethod("currentApplication");
                appContext = (Context) method.invoke(null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return appContext;
    }

    public static void setContext(Context context) {
        appContext = context;
    }

    public static boolean isReady() {
        return ready;
    }

}
