/*
 * Holds the ad SDK ids, position ids and keys as mutable static strings; RewardVideoRequest reads
 * the reward position and slot code from here.
 */
package video.yixia.tv.ad;

/**
 * 广告配置信息
 */
public final class AdConfig {
    public static  String sdkAppId = "YOUR_SDK_APP_ID";
    public static  String mediaAppId = "YOUR_MEDIA_APP_ID";
    public static  String splashPosId = "3137";
    public static  String secretKey = "YOUR_SECRET_KEY";

    public static  String placementId="399";

    public static  String rewardPosId="2346";
    public static  String rewardSlotCode="YOUR_REWARD_SLOT_CODE";
}
