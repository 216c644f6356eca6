/*
 * Starts a reward video load for an enabled slot and translates the video SDK's callbacks into the
 * plugin StateListener and Dispatcher. requestRewardVideo tags the slot with the configured reward
 * position, dispatches it, and constructs a RewardVideoAd whose listener is a RewardListener. The
 * load outcome arrives later through that listener. RewardListener creates the RewardAd wrapper
 * only in onAdSuccess, so StateListener calls made before then pass a null RewardAd.
 */
package video.yixia.tv.ad.reward;

import android.app.Activity;

import com.lanveto.plugin.Callbacks;
import com.callarex.ad.RewardVideoAd;
import com.callarex.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.log.Logger2;

/**
 * 激励视频广告请求实现类
 */
public final class RewardVideoRequest {

    /**
     * 激励视频广告
     *
     * @param slot     video广告类型
     * @param listener 插播回调接口
     */
    public final boolean requestRewardVideo(Activity activity, final Callbacks.AdSlot2 slot, Callbacks.StateListener listener, Callbacks.Dispatcher dispatcher) {
        if (Logger2.isEnabled()) {
            Logger2.i("FeiMaSdkRequestImpl", "requestRewardVideoAd : " + slot +
                    " requesetNum : " + (slot == null ? "null" : slot.maxCount));
        }
        // A missing or disabled slot returns false without dispatching anything.
        if (slot == null || !slot.enabled) {
            return false;
        }

        try {
            // The slot key is overwritten with the configured reward position before dispatch, so
            // the dispatcher sees the same id the SDK is given.
            slot.key = AdConfig.rewardPosId;
            if (dispatcher != null) dispatcher.dispatch(slot);

            RewardListener rewardListener = new RewardListener(slot, listener, dispatcher);
            // slot.url is passed to the SDK and later becomes the RewardAd owner key.
            rewardListener.ad = new RewardVideoAd(
                    activity, AdConfig.rewardPosId,
                    slot.url, AdConfig.rewardSlotCode,
                    rewardListener);
        } catch (Exception e) {
            e.printStackTrace();

            // Construction failures are dispatched with code 2005 and the exception message.
            if (dispatcher != null) {
                dispatcher.dispatch(slot, 2005, e.getMessage());
            }
            return false;
        }

        // True means the SDK object was created, not that a video has loaded.
        return true;
    }

    /**
     * Holds the slot, listener and dispatcher for one request. listener is called without a null
     * check, so requestRewardVideo must be given a non-null one, while dispatcher may be null.
     */
    private final class RewardListener implements IRewardVideoAdListener{
        RewardAd rewardAd;
        RewardVideoAd ad;
        private Callbacks.Dispatcher dispatcher;
        private Callbacks.StateListener listener;
        private Callbacks.AdSlot2 slot;

        public RewardListener(Callbacks.AdSlot2 slot, Callbacks.StateListener listener, Callbacks.Dispatcher dispatcher) {
            this.slot = slot;
            this.dispatcher = dispatcher;
            this.listener = listener;
        }

        @Override
        public void onAdClick(long startTime) {
            Logger2.i("IRewardVideoAdListener", "onAdClick : " + startTime);
            // A click reaches the listener as onStop.
            listener.onStop(rewardAd);
        }

        @Override
        public void onAdFailed(String errMsg) {
            Logger2.e("IRewardVideoAdListener", "onAdFailed : " + errMsg);
            // Failures reach the listener and, when one is present, the dispatcher, both with code
            // 2003.
            listener.onFail(rewardAd, 2003, errMsg);
            if (dispatcher != null) {
                dispatcher.dispatch(slot, 2003, errMsg);
            }
        }

        @Override
        public void onAdPreSuccess() {
            Logger2.i("IRewardVideoAdListener", "onAdPreSuccess");
            listener.onBegin(rewardAd);
            if (dispatcher != null) {
                dispatcher.dispatch(slot, 201, "onVideoCached");
            }
        }

        @Override
        public void onAdSuccess() {
            Logger2.i("IRewardVideoAdListener", "onAdSuccess");
            // The wrapper is created here, so callbacks after a successful load pass it rather
            // than null.
            rewardAd = new RewardAd(ad, slot.url);
            listener.onCreate(rewardAd);
            if (dispatcher != null) {
                dispatcher.dispatch(slot, 200, "onADLoad");
            }
            // onPause and then onResume follow onCreate and the 200 dispatch, always in this
            // order.
            listener.onPause(rewardAd);
            listener.onResume(rewardAd);
        }

        @Override
        public void onLandingPageClose() {
            Logger2.i("IRewardVideoAdListener", "onLandingPageClose");
            // Closing the landing page reports onLoad, the same call made when the video is
            // closed.
            listener.onLoad(rewardAd);
        }

        @Override
        public void onLandingPageOpen() {
            Logger2.i("IRewardVideoAdListener", "onLandingPageOpen");
        }

        @Override
        public void onReward(HashMap<String, String> resultMap) {
            // The reward map is only logged; it must be non-null because toString is called on it.
            Logger2.i("IRewardVideoAdListener", "onReward " + resultMap.toString());
        }

        @Override
        public void onVideoPlayClose(long startTime) {
            Logger2.i("IRewardVideoAdListener", "onVideoPlayClose : " + startTime);
            listener.onLoad(rewardAd);
        }

        @Override
        public void onVideoPlayComplete() {
            Logger2.i("IRewardVideoAdListener", "onVideoPlayComplete");
            // Completion reports onReady and then a successful onResult with 0 and no extra data.
            listener.onReady(rewardAd);
            listener.onResult(rewardAd,true,0,null);
        }

        @Override
        public void onVideoPlayError(String errMsg) {
            Logger2.e("IRewardVideoAdListener", "onVideoPlayError : " + errMsg);
            // A playback error reaches the listener as onShowing.
            listener.onShowing(rewardAd);
        }

        @Override
        public void onVideoPlayStart() {
            Logger2.i("IRewardVideoAdListener", "onVideoPlayStart");
        }
    }
}
