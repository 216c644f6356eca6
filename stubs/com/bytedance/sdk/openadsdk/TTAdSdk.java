package com.bytedance.sdk.openadsdk;

// Stand-in for Pangle's SDK entry: init makes the ad manager from the settings.

import android.content.Context;
import android.util.Log;

public class TTAdSdk {
    private static TTAdManager sManager;

    public static void init(Context context, TTAdConfig config) {
        Log.i("TTAdSdk", "init appId=" + config.appId + " appName=" + config.appName + " for " + context.getPackageName());
        sManager = new TTAdManager(config);
    }

    public static TTAdManager getAdManager() {
        return sManager;
    }
}
