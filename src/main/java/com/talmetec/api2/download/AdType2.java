/*
 * Lists the ad kinds, each pairing a numeric code with a string label. The codes do not follow
 * declaration order (BANNER is 1, SPLASH is 2, UNKNOWN is -1), so a type is identified by its
 * code, not by ordinal().
 */
package com.talmetec.api2.download;

/**
 * Ad type
 *
 */

public enum AdType2 {

    /**
     * Splash Ad
     */
    SPLASH(2, "splash"),

    /**
     * Information Flow Ad
     */
    INFORMATION_FLOW(4, "informationFlow"),

    /**
     * Banner Ad
     */
    BANNER(1, "banner"),

    /**
     * Interstitial Ad
     */
    INTERSTITIAL(3, "interstitial"),

    /**
     * Reward video ad
     */
    REWARD_VIDEO(5, "reward_video"),
    /**
     * 奖励式视频广告 （下载类）
     */
    REWARD_VIDEO_DOWNLOAD(6, "reward_video_download"),

    /**
     * Unknown ad
     */
    UNKNOWN(-1, "unknow");

    private final int code;
    private final String label;

    AdType2(int code, String label){
        this.code  = code;
        this.label = label;
    }

}
