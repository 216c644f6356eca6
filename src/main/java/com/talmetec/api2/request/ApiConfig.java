/*
 * Holds the ad API configuration as an eagerly created singleton; the address is read from the
 * system properties on every call.
 */
package com.talmetec.api2.request;

/**
 * API 广告接口的配置: 接口地址取自系统属性 "talmetec.api2.url"
 */
public class ApiConfig {

    private static final ApiConfig instance = new ApiConfig();

    public static ApiConfig getInstance() {
        return instance;
    }

    public String getApiUrl() {
        // Null when the property is not set.
        return System.getProperty("talmetec.api2.url");
    }
}
