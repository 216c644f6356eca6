/*
 * Writes info-level logs. printJson uses a fixed tag and puts the title on the line above the
 * JSON.
 */
package com.talmetec.sdk.common.log;

import android.util.Log;

/**
 * The SDK's log.
 */
public final class Logger {

    private static final String TAG = "talmetec";

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void printJson(String json, String title) {
        Log.i(TAG, title + "\n" + json);
    }
}
