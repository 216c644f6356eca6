/*
 * Answers whether an Activity can no longer show UI: null, finishing and destroyed all count as
 * finished.
 */
package com.talmetec.sdk.common.helper;

import android.app.Activity;

/**
 * 界面状态工具
 */
public class DimensionHelper {

    public static boolean isActivityFinished(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }
}
