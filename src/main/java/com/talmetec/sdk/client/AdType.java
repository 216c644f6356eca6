package com.talmetec.sdk.client;

/**
 * 广告类型 (与 api2 的 AdType2 同一组常量)
 */
public enum AdType {

    SPLASH(2, "splash"),
    INFORMATION_FLOW(4, "informationFlow"),
    BANNER(1, "banner"),
    INTERSTITIAL(3, "interstitial"),
    REWARD_VIDEO(5, "reward_video"),
    REWARD_VIDEO_DOWNLOAD(6, "reward_video_download"),
    UNKNOWN(-1, "unknow");

    private final int code;
    private final String label;

    AdType(int code, String label) {
        this.code = code;
        this.label = label;
    }
}
