/*
 * Requests a reward video through the ad SDK and passes the SDK's callbacks on to a plugin
 * StateListener and Dispatcher. request first stamps the slot with the configured placement id and
 * reports it to the dispatcher. It then initialises the SDK with the app name, builds an AdRequest
 * from the slot's url and starts loading with a RewardAdListener. The built request is kept in a
 * field that the listener reads when it wraps the ad and when it recycles it. The ad wrapper
 * exists only after onAdShow, so callbacks that arrive before it pass a null ad to the listener.
 */
package video.yixia.tv.ad2;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.lanveto.plugin.Callbacks.AdSlot2;
import com.lanveto.plugin.Callbacks.Dispatcher;
import com.lanveto.plugin.Callbacks.StateListener;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.SdkConfiguration;
import com.talmetec.sdk.client.video.RewardVideoAdListener2;

import tv.yixia.bobo.R;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.log.Logger2;

public final class RewardVideoLoader {
    /**
     * Every RewardAdListener reads this field at show and dismissal time, so a later request call
     * replaces the request those listeners see.
     */
    AdRequest adRequest;
    /**
     * 加载视频广告
     *
     * @param dispatcher 调度器
     * @param stateListener 广告状态监听器 - 回调
     * @param activity 上下文
     * @param slot 广告信息
     */
    public boolean request(Activity activity, AdSlot2 slot, StateListener stateListener, Dispatcher dispatcher) {
        if (Logger2.isEnabled()) {
            Logger2.w("XinGuSdkAdRequestImpl", ("requestRewardVideoAd : " + slot + " requesetNum : " + (slot == null ? "null" : slot.maxCount)));
        }
        // A null or disabled slot returns false without touching the dispatcher or the SDK.
        if (slot == null || !slot.enabled) {
            return false;
        }
        // 请求广告
        try {
            // The slot key is overwritten with the configured placement id before dispatch, while
            // the SDK code id comes from slot.url.
            slot.key = AdConfig.placementId;
            if (null != dispatcher) {
                dispatcher.dispatch(slot);
            }
            final Context context = activity.getApplicationContext();
            SdkConfiguration config = new SdkConfiguration.Builder().setAppName(context.getString(R.string.app_name)).build();
            // The SDK is initialised on every request, before the builder runs.
            AdRequest.init(context, config);
            adRequest = new AdRequest.Builder(activity).setCodeId(slot.url)
                    .setRewardName("") // 设置激励视频 - 相关字段
                    .setRewardAmount(100)
                    .setUserID("user123")
                    .build();
            RewardAdListener listener = new RewardAdListener(slot, stateListener, dispatcher);
            adRequest.loadRewardVideoAd(listener);
            return true;
        } catch (Exception e) {
            // Any exception, including one from a null activity, is reported to the dispatcher
            // with code 2005, and the method then returns false.
            e.printStackTrace();
            if (null != dispatcher) {
                dispatcher.dispatch(slot, 2005, e.getMessage());
            }
        }
        return false;
    }
    private final class RewardAdListener implements RewardVideoAdListener2 {
        private RewardVideoAd2 ad;
        private StateListener listener;
        private Dispatcher dispatcher;
        private AdSlot2 slot;
        public RewardAdListener(AdSlot2 slot, StateListener listener, Dispatcher dispatcher) {
            this.slot = slot;
            this.dispatcher = dispatcher;
            this.listener = listener;
        }
        @Override
        public void onAdClicked() {
            // 广告被用户点击时调用。
            Logger2.w("XinGuSdkAdRequestImpl", "onClick");
            // A click is reported to the state listener as onStop.
            listener.onStop(ad);
        }
        @Override
        public void onAdShow() {
            // 激励视频广告成功曝光时调用。
            Logger2.w("XinGuSdkAdRequestImpl", "");
            // The wrapper is created at show time with the slot url as its id; onCreate and
            // onBegin follow in that order, then the dispatcher gets code 200.
            ad = new RewardVideoAd2(adRequest, slot.url);
            listener.onCreate(ad);
            listener.onBegin(ad);
            if (null != dispatcher) {
                dispatcher.dispatch(slot, 200, "");
            }
        }
        @Override
        public void onAdError(AdError error) {
            // 失败时调用。
            String errMsg = error == null ? "" : error.getErrorCode() + " dataSource : " + error.getDataSource() + " msg : " + error.getErrorMessage();
            if (Logger2.isEnabled()) {
                Logger2.e("XinGuSdkAdRequestImpl", "onVideoLoadFail onNoAD:" + errMsg);
            }
            // Both the listener and the dispatcher get code 2003; ad is still null here if the ad
            // was never shown.
            listener.onFail(ad, 2003, errMsg);
            if (null != dispatcher) {
                dispatcher.dispatch(slot, 2003, errMsg);
            }
        }
        @Override
        public void onAdExposure() {
            // 广告成功曝光时调用。
            Logger2.e("XinGuSdkAdRequestImpl", "onExposure");
            listener.onResume(ad);
        }
        @Override
        public void onAdDismissed() {
            // 关闭广告时调用。
            Logger2.w("XinGuSdkAdRequestImpl", "");
            // Dismissal is reported as onLoad, and only after that is the shared request recycled.
            listener.onLoad(ad);
            if (null != adRequest) {
                adRequest.recycle();
            }
        }
        @Override
        public void onAdVideoCompleted() {
            // 当达到视频最后一帧时调用。
            Logger2.w("XinGuSdkAdRequestImpl", "onVideoComplete");
            // Completion is reported as onReady, followed by a successful onResult with code 0.
            listener.onReady(ad);
            listener.onResult(ad, true, 0, "");
        }
        @Override
        public View getSkipView(Activity activity) {
            return null;
        }
    }
}
