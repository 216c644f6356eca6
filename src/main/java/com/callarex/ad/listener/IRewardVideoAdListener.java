/*
 * Declares the callbacks a reward video ad sends its owner across loading, playback, reward and
 * landing-page visits. Close and click carry the seconds played, failures carry a text reason, and
 * the reward arrives as string pairs.
 */
package com.callarex.ad.listener;

import java.util.HashMap;

/**
 * What a reward video reports to its owner, from the load through the play to the reward.
 */
public interface IRewardVideoAdListener {

    void onAdPreSuccess();

    void onAdSuccess();

    void onAdFailed(String reason);

    void onVideoPlayStart();

    void onVideoPlayComplete();

    void onVideoPlayError(String reason);

    void onVideoPlayClose(long playSeconds);

    void onReward(HashMap<String, String> rewardInfo);

    void onAdClick(long playSecond);

    void onLandingPageOpen();

    void onLandingPageClose();
}
