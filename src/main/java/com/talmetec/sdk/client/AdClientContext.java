package com.talmetec.sdk.client;

/**
 * The ad SDK's client-wide state.
 */
public class AdClientContext {

    /** When the app process was started cold: set by SdkProvider, which Android creates first. */
    public static long sInitApplicationTimeWithCold;
}
