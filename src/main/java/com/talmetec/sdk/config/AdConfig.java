/*
 * Eager singleton that reports the SDK version string and hands out one shared RequestConfig.
 */
package com.talmetec.sdk.config;

/**
 * The SDK's configuration: its version and the request config, whose url is taken from the
 * system property "talmetec.nfi.url".
 */
public final class AdConfig {

    private static final AdConfig instance = new AdConfig();

    private final RequestConfig requestConfig = new RequestConfig();

    public static AdConfig getInstance() {
        return instance;
    }

    public String getSdkVersion() {
        return "1.0";
    }

    public RequestConfig getRequestConfig() {
        return requestConfig;
    }

    public static final class RequestConfig {

        public String getUrl() {
            // Read on every call, so a property set or cleared later is seen at once. Gives null
            // while the property is unset.
            return System.getProperty("talmetec.nfi.url");
        }
    }
}
