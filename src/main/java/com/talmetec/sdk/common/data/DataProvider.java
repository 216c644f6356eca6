/*
 * Holds the application Context for the data layer in one static field set by initDefault.
 */
package com.talmetec.sdk.common.data;

import android.content.Context;

/**
 * 数据层: 持有应用的 Context
 */
public class DataProvider {

    private static Context appContext;

    /**
     * 以应用 Context 初始化; 传入 null 时保留已有的
     */
    public static void initDefault(Context context) {
        if (context != null) {
            // Keeping the application context rather than the one given avoids holding an Activity
            // past its life.
            appContext = context.getApplicationContext();
        }
    }
}
