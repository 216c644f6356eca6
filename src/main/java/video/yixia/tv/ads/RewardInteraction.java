/*
 * Forwards the interaction events of a loaded reward video ad to a StateListener, passing the ad
 * wrapper that the creating load listener holds in rewardAd. Unlike the full-screen variant, there
 * are no null checks, so the listener must be non-null. A video error is reported through
 * onShowing. The reward check passes its verified flag, amount and name on unchanged.
 */
package video.yixia.tv.ads;

import com.lanveto.plugin.StateListener;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

final class RewardInteraction implements TTRewardVideoAd.RewardAdInteractionListener {
    final StateListener stateListener;
    final TTSdkAdRequest.RewardVideoListener outer;

    RewardInteraction(TTSdkAdRequest.RewardVideoListener rewardVideoListener, StateListener stateListener) {
        this.outer = rewardVideoListener;
        this.stateListener=stateListener;
    }

    @Override
    public void onAdShow() {
        stateListener.onResume(outer.rewardAd);
    }

    @Override
    public void onAdVideoBarClick() {
        stateListener.onStop(outer.rewardAd);
    }

    @Override
    public void onVideoError() {
        stateListener.onShowing(outer.rewardAd);
    }

    @Override
    public void onAdClose() {
        stateListener.onLoad(outer.rewardAd);
    }

    @Override
    public void onVideoComplete() {
        stateListener.onReady(outer.rewardAd);
    }

    @Override
    public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
        // The three SDK values go through as given; for example, a verified reward of 3 reaches
        // onResult as true and 3 with the SDK's name.
        stateListener.onResult(outer.rewardAd, rewardVerify, rewardAmount, rewardName);
    }

    @Override
    public void onSkippedVideo() {
        stateListener.onHide(outer.rewardAd);
    }

}
