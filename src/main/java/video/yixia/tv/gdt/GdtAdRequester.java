/*
 * Starts three kinds of ad requests through the ad SDK: splash, reward video and native express.
 * Each request method checks the slot, reports the start to the Dispatcher, builds a listener
 * holding the slot and callbacks, and returns true once the SDK call is issued. A thrown exception
 * is reported with code 2005 and the method returns false. The listeners turn SDK events into
 * Dispatcher status codes (200 on success, 2001 or 2003 on no ad or error) and into calls on the
 * caller's listener under method names of their own. Native express views are wrapped in
 * GdtExpressAd and appended to the caller's adList, which later view callbacks search by identity.
 */
package video.yixia.tv.gdt;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Callbacks;
import com.lanveto.plugin.Plugin;
import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.log.CollectionUtils;
import video.yixia.tv.log.Logger2;

/**
 * 广点通 (GDT) 开屏、激励视频和原生模板广告请求
 */

final public class
GdtAdRequester {

    /**
     * Fetches a splash ad and shows it in parent in one step; true only means the SDK call was
     * made. Later results arrive through SplashListener. canLoad is given no ad list here, unlike
     * loadNativeExpressAd.
     */
    public final boolean requestSplashAd(Activity activity, ViewGroup parent,
                                         View skip, Callbacks.AdSlot2 request, Callbacks.Reporter listener, Callbacks.Dispatcher callback) {
        if (Logger2.isEnabled())
            Logger2.info("GdtSdkADRequestImpl", "GdtAdRequest : " + (request == null ? "null" : request.enabled));
        if ( ! Callbacks.AdSlot2.canLoad(request, null))
            return false;
        try {
            // The one-argument dispatch marks the request start, so any later result or 2005 error
            // for this slot comes after it.
            if(callback != null)
                callback.dispatch(request);
            SplashListener splashListener = new SplashListener(request, listener, callback);
            // request.key and request.url fill the SDK's id arguments and the skip view is handed
            // over as well. Failures after this call come back as onNoAD, not as an exception.
            new SplashAD(activity, skip, request.key, request.url, splashListener, 0).fetchAndShowIn(parent);
            return true;
        } catch (Throwable e) {
            e.printStackTrace();
            if(callback != null)
                callback.dispatch(request, 2005, e.getMessage());
        }
        return false;
    }

    /**
     * Only a null or disabled slot is refused here; canLoad is not consulted. A true return means
     * loading began; showing happens later through GdtRewardVideoAd.canClose on the object passed
     * to listener.onCreate.
     */
    public final boolean requestRewardVideoAd(Context context, Callbacks.AdSlot2 request, Callbacks.StateListener listener, Callbacks.Dispatcher callback) {
        if (Logger2.isEnabled())
            Logger2.info("GdtSdkADRequestImpl", "requestGdtAd : " + request + " requesetNum : " + (request == null ? "null" : request.maxCount));
        if (request == null || ! request.enabled)
            return false;
        try {
            if(callback != null)
                callback.dispatch(request);
            RewardVideoListener rewardVideoListener = new RewardVideoListener(context, request, listener, callback);
            // The SDK object is stored on the listener before loadAD, so that onADLoad can wrap a
            // non-null rewardVideoAd.
            rewardVideoListener.rewardVideoAd = new RewardVideoAD(context, request.key, request.url, rewardVideoListener);
            rewardVideoListener.rewardVideoAd.loadAD();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            if (callback != null)
                callback.dispatch(request, 2005, e.getMessage());
        }
        return false;
    }

    /**
     * Requests up to request.maxCount express ads at full width and automatic height.
     * NativeExpressListener wraps the loaded views and appends them to adList, so a null adList is
     * refused. context must be an Activity, because onADLoaded casts it.
     */
    public final boolean loadNativeExpressAd(Context context, List<Plugin> adList, Callbacks.AdSlot2 request, Callbacks.Dispatcher callback) {
        if (Logger2.isEnabled())
            Logger2.info("GdtSdkADRequestImpl", "loadNativeExpressAd : " + request + " requesetNum : " + (request == null ? "null" : request.maxCount));
        // The null check comes after canLoad, so an adList that canLoad accepts as null is still
        // refused.
        if ( !Callbacks.AdSlot2.canLoad(request, adList) || adList == null) {
            if (Logger2.isEnabled())
                Logger2.debug("GdtSdkADRequestImpl", "isRequestAd===============");
            return false;
        }

        try {
            if (callback != null)
                callback.dispatch(request);
            NativeExpressListener nativeExpressListener = new NativeExpressListener(context, request, adList, callback);
            // Uses AdConfig.mediaAppId instead of request.key as the app id; request.url is the
            // slot id, and ads fill the full width with height set by the SDK.
            NativeExpressAD nativeExpressAD = new NativeExpressAD(context, new ADSize(ADSize.FULL_WIDTH, ADSize.AUTO_HEIGHT), AdConfig.mediaAppId, request.url, nativeExpressListener);
            nativeExpressAD.setVideoPlayPolicy(1);
            // Asks for request.maxCount ads; each one arrives as a separate view in
            // NativeExpressListener.onADLoaded.
            nativeExpressAD.loadAD(request.maxCount);
            return true;
        } catch (Exception e) {
            // Unlike the other two request methods, the stack trace is printed only when logging
            // is on.
            if (Logger2.isEnabled())
                e.printStackTrace();
            if (callback != null)
                callback.dispatch(request, 2005, e.getMessage());
        }
        return false;
    }

    /**
     * Maps reward video SDK events onto the StateListener: load to onCreate, cache to onBegin,
     * show to onPause, exposure to onResume, click to onStop, reward to onResult, completion to
     * onReady, close to onLoad, error to onFail. adListener is called without a null check, so a
     * listener must be supplied. Any event before onADLoad passes a null rewardAd.
     */
    public final class RewardVideoListener implements RewardVideoADListener {

        /**
         * Set by requestRewardVideoAd right after construction and read in onADLoad.
         */
        RewardVideoAD rewardVideoAd;
        private GdtRewardVideoAd rewardAd;
        private Context context;
        private Callbacks.AdSlot2 request;
        private Callbacks.Dispatcher callback;
        private Callbacks.StateListener adListener;

        public RewardVideoListener(Context context, Callbacks.AdSlot2 request, Callbacks.StateListener listener, Callbacks.Dispatcher callback) {
            this.context = context;
            this.request = request;
            this.callback = callback;
            adListener = listener;
        }
        /**
         * 广告加载成功，可在此回调后进行广告展示
         **/
        @Override
        public void onADLoad() {

            // The wrapper uses request.url as its plugin id; it is the object every later listener
            // call receives.
            rewardAd = new GdtRewardVideoAd(rewardVideoAd, request.url);
            adListener.onCreate(rewardAd);
            if (callback != null)
                callback.dispatch(request, 200, "onADLoad");
        }

        /**
         * 视频素材缓存成功，可在此回调后进行视频广告展示
         **/
        @Override
        public void onVideoCached() {
            adListener.onBegin(rewardAd);
            if (callback != null)
                callback.dispatch(request, 201, "onVideoCached");
        }

        /**
         * 广告曝光
         **/
        @Override
        public void onADExpose() {
            adListener.onResume(rewardAd);
        }

        /**
         * 广告关闭
         **/
        @Override
        public void onADClose() {
            adListener.onLoad(rewardAd);
        }

        /**
         * 广告点击回调
         */
        @Override
        public void onADClick() {
            adListener.onStop(rewardAd);
        }

        @Override
        public void onReward() {
            adListener.onResult(rewardAd, true, 0, null);
        }

        @Override
        public void onADShow() {
            adListener.onPause(rewardAd);
        }

        @Override
        public void onError(AdError adError) {
            // The 2003 message joins code and text with no separator, so code 5 and text "m" give
            // "5m".
            adListener.onFail(rewardAd, adError.getErrorCode(), adError.getErrorMsg());
            if (callback != null)
                callback.dispatch(request, 2003, adError.getErrorCode() + adError.getErrorMsg());
        }

        @Override
        public void onVideoComplete() {
            adListener.onReady(rewardAd);
        }
    }

    /**
     * Each view callback scans adList for GdtExpressAd entries holding the same view object and
     * forwards the event to them: render failure to onItemClick, render success to onTouch,
     * exposure to onStart, click to onEnd, close to onClose. Entries of other plugin types are
     * skipped, and every matching entry is notified.
     */
    private final class NativeExpressListener implements NativeExpressAD.NativeExpressADListener {

        private Context context;
        private Callbacks.AdSlot2 request;
        private Callbacks.Dispatcher callback;
        private List<Plugin> adList;

        public NativeExpressListener(Context context, Callbacks.AdSlot2 request, List<Plugin> adList, Callbacks.Dispatcher callback) {
            this.context = context;
            this.request = request;
            this.callback = callback;
            this.adList = adList;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> list) {
            Logger2.info("GdtSdkADRequestImpl", "onAdLoaded : " + list);
            if (!CollectionUtils.isEmpty(list)) {
                // loadNativeExpressAd refuses a null adList; a new list would live only in this
                // listener, where only the render callbacks search it.
                if (adList == null)
                    adList = new ArrayList<>();
                // Each view is wrapped, then show casts context to Activity and starts rendering;
                // the outcome comes back through onRenderSuccess or onRenderFail, which find the
                // wrapper in adList.
                GdtExpressAd adBean;
                for (NativeExpressADView view : list){
                    adBean = new GdtExpressAd(view, request, callback);
                    adBean.show((Activity) context, null);
                    adList.add(adBean);
                }
                // The message is the number of views, so three loaded views dispatch 200 with "3".
                if(callback != null)
                    callback.dispatch(request, 200, list == null ? "0" : list.size() + "");
            } else {
                // Reached for both a null and an empty list.
                if (callback != null)
                    callback.dispatch(request, 2001, "response data is null");
            }
        }

        @Override
        public void onRenderFail(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onRenderFail : " + nativeExpressADView);
            for (Plugin p : adList) {
                final GdtExpressAd bean = p instanceof GdtExpressAd ? (GdtExpressAd) p : null;
                if (bean != null && bean.nativeExpressView == nativeExpressADView) {
                    bean.onItemClick(nativeExpressADView, null, 0);
                }
            }
        }

        @Override
        public void onRenderSuccess(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onRenderSuccess : " + nativeExpressADView);
            for (Plugin p : adList) {
                final GdtExpressAd bean = p instanceof GdtExpressAd ? (GdtExpressAd) p : null;
                if (bean != null && bean.nativeExpressView == nativeExpressADView) {
                    // The measured width and height are passed as the x and y of onTouch, where
                    // GdtExpressAd also records the view as its adView.
                    bean.onTouch(nativeExpressADView, nativeExpressADView.getMeasuredWidth(), nativeExpressADView.getMeasuredHeight());
                }
            }
        }

        @Override
        public void onADExposure(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onADExposure : " + nativeExpressADView);
            for (Plugin p : adList) {
                final GdtExpressAd bean = p instanceof GdtExpressAd ? (GdtExpressAd) p : null;
                if (bean != null && bean.nativeExpressView == nativeExpressADView) {
                    bean.onStart();
                }
            }
        }

        @Override
        public void onADClicked(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onAdClicked : " + nativeExpressADView);
            for (Plugin p : adList) {
                final GdtExpressAd bean = p instanceof GdtExpressAd ? (GdtExpressAd) p : null;
                if (bean != null && bean.nativeExpressView == nativeExpressADView) {
                    bean.onEnd();
                }
            }
        }

        @Override
        public void onADClosed(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onADClosed : " + nativeExpressADView);
            for (Plugin p : adList) {
                final GdtExpressAd bean = p instanceof GdtExpressAd ? (GdtExpressAd) p : null;
                if (bean != null && bean.nativeExpressView == nativeExpressADView) {
                    bean.onClose();
                }
            }
        }


        /**
         * Unlike SplashListener.onNoAD, a null adError is tolerated and reported with the text
         * "adError".
         */
        @Override
        public void onNoAD(AdError adError) {
            if (Logger2.isEnabled())
                Logger2.debug("GdtSdkADRequestImpl", "onAdError : " + (adError == null ? "adError" : adError.toString()));
            if (callback != null)
                callback.dispatch(request, 2003, adError == null ? "adError" : adError.toString());
        }

        /**
         * Leaving the app and overlay events are only logged; nothing is dispatched or forwarded.
         */
        @Override
        public void onADLeftApplication(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onADLeftApplication : " + nativeExpressADView);
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onADOpenOverlay : " + nativeExpressADView);
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView nativeExpressADView) {
            Logger2.info("GdtSdkADRequestImpl", "onADCloseOverlay : " + nativeExpressADView);
        }
    }

    /**
     * Maps splash SDK events onto the Reporter: no ad to onError, presentation to onClose, click
     * to onResult(false), tick to onDuration, exposure to onFinish, dismissal to onOpen. The
     * Dispatcher gets 2001 on no ad and 200 on presentation; load is only logged.
     */
    private final class SplashListener implements SplashADListener {
        private Callbacks.AdSlot2 request;
        private Callbacks.Reporter listener;
        private Callbacks.Dispatcher callback;
        public SplashListener(Callbacks.AdSlot2 request, Callbacks.Reporter listener, Callbacks.Dispatcher callback) {
            this.request = request;
            this.listener = listener;
            this.callback = callback;
        }

        @Override
        public void onNoAD(AdError error) {
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onNoAD " + error);
            if (callback != null)
                callback.dispatch(request, 2001, error.getErrorCode() + " : " + error.getErrorMsg());
            if (listener != null) {
                listener.onError(error.getErrorCode(), error.getErrorMsg());
            }
        }

        @Override
        public void onADPresent() {
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onADPresent ");
            if (callback != null) {
                // Success is dispatched when the ad is presented, with an empty message, not when
                // it loads.
                callback.dispatch(request, 200, "");
            }
            if (listener != null) {
                listener.onClose();
            }
        }

        @Override
        public void onADClicked() {
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onADClicked ");
            if (listener != null)
                listener.onResult(false);
        }

        @Override
        public void onADTick(long millisUntilFinished) {
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onADTick ");
            // millisUntilFinished is passed through unchanged as the remaining time.
            if (listener != null)
                listener.onDuration(millisUntilFinished);

        }

        @Override
        public void onADExposure() {
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onADExposure ");
            if (listener != null)
                listener.onFinish();
        }

        @Override
        public void onADDismissed() {
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onADDismissed ");
            if (listener != null)
                listener.onOpen();
        }

        @Override
        public void onADLoaded(long l) {
            // The loaded value is only logged; no success is reported until onADPresent.
            if (Logger2.isEnabled())
                Logger2.info("GdtSdkADRequestImpl", "SplashListener : onADLoaded : " + l);
        }
    }
}
