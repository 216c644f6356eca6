/*
 * Holds SDK-wide static state: the cold-start time field and access to the app's Context through
 * AppContext.
 */
package com.talmetec.sdk.client;

import android.content.Context;

import com.d.a.a.AppContext;

/**
 * The ad SDK's client-wide state.
 */
public class AdClientContext {

    /** When the app process was started cold: set by SdkProvider, which Android creates first. */
    public static long sInitApplicationTimeWithCold;

    /** The app's context. */
    public static Context getClientContext() {
        return AppContext.getContext();
    }
}
