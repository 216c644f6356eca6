/*
 * Callbacks the caller gets for one ad's load result, skip and close.
 */
package tv.yixia.gamesdkad.manager;

public interface AdListener {

    void onAdClosed(boolean rewardVerify); //视频广告关闭

    void onAdLoadResult(boolean loaded); //广告加载结果

    void onSkipped(); //跳过广告
}
