/*
 * Checked exception the SDK throws, for example when ResponseData has no config.
 */
package com.talmetec.sdk.exception;

/**
 * 广告 SDK 异常
 */
public class AdSdkException extends Exception {

    public AdSdkException(String message) {
        super(message);
    }
}
