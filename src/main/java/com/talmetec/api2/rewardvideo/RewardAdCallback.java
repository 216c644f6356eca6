/*
 * Declares the reward video's callbacks, from start and preparation through exposure, completion,
 * click and close.
 */
package com.talmetec.api2.rewardvideo;

import com.talmetec.api2.download.AdErrorCallback;
import com.talmetec.api2.network.AdError2;

/**
 * 激励视频广告回调; 加载失败走 {@link #onResult(AdError2)}
 */
public interface RewardAdCallback extends AdErrorCallback {

    void onAdStarted();

    void onVideoPrepared();

    void onAdExposure();

    void onVideoCompleted();

    void onAdClick();

    void onCloseAd();

    /**
     * A path separate from the inherited onResult, so implementations must handle both.
     */
    void onError(AdError2 error);
}
