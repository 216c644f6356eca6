/*
 * init starts TTAdSdk once, with an app id and the app's label as its name; later calls do
 * nothing. get returns the SDK's ad manager.
 */
package org.cocos2dx.javascript.service;

import android.content.Context;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * Starts the Pangle SDK once per process and hands out its ad manager.
 */
public class TTAdManagerHolder {

    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(Context context) {
        if (!sInit) {
            TTAdSdk.init(context, new TTAdConfig.Builder()
                    .appId("YOUR_PANGLE_APP_ID")
                    .appName(String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager())))
                    .build());
            // Set only after TTAdSdk.init returns, so an init that throws leaves the flag false
            // and a later call tries again.
            sInit = true;
        }
    }
}
