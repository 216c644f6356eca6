/*
 * Startup helpers for third-party ad SDKs: they pass an app id to AdView, check strings for
 * blankness, and set up an app id through CsjAppIdHandler, gated by AdConfig's hook flag.
 */
package com.talmetec.sdk.request;

import android.content.Context;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.view.handler.c.CsjAppIdHandler;
import com.baidu.mobads.AdView;

public class SdkInitHelper {

    public static void setAppSid(Context context, String baiduAppId) {
        AdView.setAppSid(context, baiduAppId);
    }

    public static boolean isBlankOrNull(String text) {
        // Treats the text "null" as blank, along with null and empty strings. Whitespace-only text
        // is not considered blank.
        return text == null || "null".equals(text) || text.length() == 0;
    }

    public static void initCsjAppId(Context context, String csjAppId, String csjAppName) {
        // When the hook flag is on, CsjAppIdHandler.init is skipped and only a log line is
        // written.
        boolean cpmHook = AdConfig.getInstance().isHookEnabled();
        if (!cpmHook) {
            CsjAppIdHandler.init(context, csjAppId, csjAppName);
        } else {
            Logger.i("proxyHook", "initCSJAppId hook enter");
        }
    }
}
