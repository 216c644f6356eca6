/*
 * Pairs an error code with a description. The static constants are shared instances for the errors
 * this layer reports, and because equals is not overridden, callers compare errors by getCode or
 * by identity.
 */
package com.talmetec.api2.network;

/**
 * API 广告错误: 错误码和描述
 */
public class AdError2 {

    /**
     * Code 0 with an empty message.
     */
    public static final AdError2 DEFAULT = new AdError2(0, "");
    public static final AdError2 IMAGE_LOAD_FAILED = new AdError2(50001, "图片加载失败");
    public static final AdError2 DISPLAY_UNAVAILABLE = new AdError2(50002, "广告无法展示");
    public static final AdError2 CLICK_NOT_READY = new AdError2(50004, "广告未展示完成");
    public static final AdError2 NO_WEB_URL = new AdError2(50008, "跳转地址异常");
    /**
     * An alias, not a copy: URL_EMPTY == NO_WEB_URL holds, so both names match the same error.
     */
    public static final AdError2 URL_EMPTY = NO_WEB_URL;

    private final int code;
    private final String message;

    public AdError2(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AdError2{" + "code=" + code + ", message='" + message + '\'' + '}';
    }
}
