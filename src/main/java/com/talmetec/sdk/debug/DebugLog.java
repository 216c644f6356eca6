/*
 * Writes debug-level lines of the form "title : data". A null data prints as "null".
 */
package com.talmetec.sdk.debug;

import android.util.Log;

/**
 * Logs what the SDK sends to and gets from its servers.
 */
public final class DebugLog {

    private static final String TAG = "talmetec-debug";

    public static void log(Object data, String title) {
        Log.d(TAG, title + " : " + data);
    }
}
