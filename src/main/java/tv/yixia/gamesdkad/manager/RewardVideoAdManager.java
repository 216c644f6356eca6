/*
 * One shared instance drives a single ad display at a time for a reward-video or interstitial
 * position. adSpot, activity and listener are public fields that must be set before showCommonAd
 * runs. AdLoadCallback receives the requested list and calls showCommonAd, which walks it and
 * hands each ad to AdChannelManager with the listener that matches adSpot.type. The plugin
 * callbacks then report statistics and forward events to listener. On failure they call
 * showCommonAd again, so the next remaining ad is tried. reset ends a display by clearing flags
 * and detaching listener, so later callbacks no longer reach the caller.
 */
package tv.yixia.gamesdkad.manager;

import android.app.Activity;
import android.util.ArrayMap;
import android.view.View;
import android.widget.Toast;

import com.lanveto.plugin.Callbacks;
import com.lanveto.plugin.Plugin;
import com.message.db.ad.bean.AdBean;

import tv.yixia.net.response.HttpException;
import tv.yixia.gamesdkad.config.AppContextHolder;
import tv.yixia.gamesdkad.deliver.StatisticsDeliver;
import tv.yixia.gamesdkad.network.ApiUrls;
import video.yixia.tv.log.Logger2;
import video.yixia.tv.lab.handler.MainThreadHandler;

import java.util.List;
import java.util.Map;

/**
 * 通用广告管理类🌶
 * <p>
 * 激励视频  & 插屏
 */
public final class RewardVideoAdManager {
    private static class Holder {
        static RewardVideoAdManager instance = new RewardVideoAdManager();
    }

    /**
     * Sends one status event with the current ad, the position and the last error; fields fall
     * back to empty strings when no ad or spot is set. Every call in this class passes -1 for
     * fromRequest, so requestFrom is left out.
     */
    public final void reportStatus(int status, int fromRequest) {
        Map<String, String> map = new ArrayMap<>();
        map.put("viewId", currentAd != null ? currentAd.getViewId() : "");
        map.put("posId", adSpot == null ? "" : adSpot.value + "");
        map.put("pid", currentAd != null ? currentAd.getAdsPid() : "");
        map.put("type", String.valueOf(status));
        map.put("error", error);
        if (fromRequest != -1) {
            map.put("requestFrom", String.valueOf(fromRequest));
        }
        map.put("currentTime", "" + System.currentTimeMillis());
        map.put("lastClickTime", "" + lastClickTime);
        StatisticsDeliver.sendEvent("bb_reward_video_ad_status", map);

    }

    /**
     * As with the holder's eager initializer, the locked branch only creates an instance after
     * instance has been set to null.
     */
    public static RewardVideoAdManager getInstance() {
        if (Holder.instance == null) {
            synchronized (Holder.class) {
                if (Holder.instance == null) {
                    Holder.instance = new RewardVideoAdManager();
                }
            }
        }
        return Holder.instance;
    }

    //当前广告
    public AdBean currentAd;
    /**
     * Passed to every channel and to the plugin's canClose, canClick and canShow checks.
     */
    public Activity activity; //展示activity；
    public Callbacks.StateListener rewardVideoListener = new Callbacks.StateListener() {

        // Kept from onResult until the close in onLoad passes it to the listener and clears it.
        private boolean rewardVerified;
        @Override
        public void onCreate(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, plugin.getName() + "  onADLoad : ");
            }
            // canClose is checked first, then canClick. Either one counts as a successful load
            // with its own status code. If neither holds, this ad is skipped and showCommonAd
            // tries the next remaining ad.
            if (plugin.canClose(activity)) {
                Logger2.debug(tag, "onADLoad showRewardVideoAd : " + plugin.getName());
                reportStatus(103, -1);
                if (listener != null) {
                    listener.onAdLoadResult(true);
                }
                AdRequest2.reportAdEvent(ApiUrls.ApiPaths.adsPlayReportUrl, currentAd);
            } else if (plugin.canClick(activity)) {
                reportStatus(105, -1);
                Logger2.debug(tag, "onADLoad showFullScreenVideoAd : " + plugin.getName());
                if (listener != null) {
                    listener.onAdLoadResult(true);
                }
                AdRequest2.reportAdEvent(ApiUrls.ApiPaths.adsPlayReportUrl, currentAd);
            } else {
                showCommonAd(true);
            }
        }

        @Override
        public void onFail(Plugin plugin, int code, String message) {
            if (Logger2.isDebug()) {
                Logger2.debug(tag, (plugin == null ? currentAd != null ? currentAd.getAdsPid() : "" : plugin.getName()) + "  onError : " + code + message);
            }
            // A failure reported while the posted fallback is running is only logged. This way a
            // channel that fails synchronously inside showCommonAd does not start another nested
            // fallback.
            if (sdkLoading) {
                Logger2.debug(tag, "onSdkLoading : wait==== ");
            } else {
                errorMessage = " code: " + code + ", message: " + message;

                // The fallback runs on the main thread. sdkLoading is raised only inside the
                // posted task, so failures that arrive before it runs each post their own task.
                MainThreadHandler.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        sdkLoading = true;
                        AdRequest2.reportAdEvent(ApiUrls.ApiPaths.adsPlayErrReportUrl, currentAd);
                        if (Logger2.isDebug()) {
                            Toast.makeText(AppContextHolder.appContext, "播放失败了 稍后再试试" + "code: " + code + " message: " + message, Toast.LENGTH_LONG).show();
                        }
                        showCommonAd(false);

                        sdkLoading = false;
                    }
                });

            }

        }

        @Override
        public void onResult(Plugin plugin, boolean rewardVerify, int rewardAmount, String rewardName) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName())+ "  onRewardVerify rewardVerify : " + rewardVerify + " rewardAmount: " + rewardAmount + " rewardName: "+rewardName);
            }
            if (currentAd != null) {
                // Verified and unverified rewards map to different action codes on the same
                // statistic.
                int action = rewardVerify ? 907 : 908;
                StatisticsDeliver.reportAdClick(-1, currentAd, 9, action);
            }
            rewardVerified = rewardVerify;
        }

        @Override
        public void onBegin(Plugin plugin) {

            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onVideoCached : ");
            }
        }

        @Override
        public void onLoad(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onADClose rewardVerify : "+ rewardVerified);
            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdClick(-1, currentAd, 9, 902);
            }
            // The close is the only place where the stored reward result reaches the caller; reset
            // then detaches listener from any later callbacks.
            if (listener != null) {
                listener.onAdClosed(rewardVerified);
            }
            rewardVerified = false;
            reset();
        }

        @Override
        public void onHide(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onSkippedVideo : ");
            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdClick(-1, currentAd, 9, 906);
            }
            if (listener != null) {
                listener.onSkipped();
            }
        }

        @Override
        public void onPause(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + " onADShow : " + (currentAd != null));

            }
        }

        @Override
        public void onResume(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onADExpose : " + (currentAd != null));

            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdShow(-1, currentAd);
            }
        }

        @Override
        public void onStop(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onADClick : " + (currentAd != null));
            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdClick(-1, currentAd, 9, 901);
            }
        }

        @Override
        public void onShowing(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onVideoError " );
            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdClick(-1, currentAd, 9, 904);
            }
            // A playback error moves on to the next remaining ad; the false argument only changes
            // the debug log line.
            showCommonAd(false);
        }

        @Override
        public void onReady(Plugin plugin) {
            if (Logger2.isDebug()) {
                Logger2.info(tag, (plugin == null ? currentAd.getAdsPid() : plugin.getName()) + "  onVideoComplete");
            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdClick(-1, currentAd, 9, 903);
            }
        }

    };
    public AdSpot adSpot; //激励视频 插屏广告位
    public long lastClickTime;
    public AdListener listener; //外部回调

    /**
     * Set by each load callback and sent with every status report; reset does not clear it.
     */
    public String error;
    String errorMessage; //加载错误信息
    public boolean showing;
    boolean sdkLoading; //正在切换到下一个广告

    /**
     * The working list from the last load. showCommonAd removes each ad it shows, so the list
     * shrinks as fallbacks run, and it must be mutable.
     */
    private List<AdBean> ads;

    private Callbacks.ViewListener interactionListener = new Callbacks.ViewListener() {
        @Override
        public void onLoaded(Plugin plugin) {
            Logger2.info(tag, "onInteractionAdLoad");
            // canShow decides success: the ad is marked shown and the caller is told it loaded;
            // otherwise the next ad is tried.
            if (plugin.canShow(activity)) {
                reportStatus(104, -1);
                if (currentAd != null) {
                    currentAd.markShown();
                }
                if (listener != null) {
                    listener.onAdLoadResult(true);
                }

                AdRequest2.reportAdEvent(ApiUrls.ApiPaths.adsPlayReportUrl, currentAd);
            } else {
                showCommonAd(true);
            }
        }

        @Override
        public boolean onTouch(View view, float ex, float ey) {
            Logger2.info(tag, "onRenderSuccess : " + ex + " : " + ey);
            // Always reports the touch as handled.
            return true;
        }

        @Override
        public void onClose() {
            Logger2.info(tag, "onAdDismiss");
            if (listener != null) {
                listener.onAdClosed(true);
            }
            reset();
        }

        @Override
        public void onStart() {
            Logger2.info(tag, "onAdShow");
            if (currentAd != null) {
                StatisticsDeliver.reportAdShow(-1, currentAd);
            }
        }

        @Override
        public void onEnd() {
            Logger2.info(tag, "onAdClicked");
            // A click is passed to the caller as a close with reward true, the same call onClose
            // makes; the listener stays attached until onClose resets.
            if (listener != null) {
                listener.onAdClosed(true);
            }
            if (currentAd != null) {
                StatisticsDeliver.reportAdClick(-1, currentAd, 1, 901);
            }

        }

        @Override
        public void onError(int code, String message) {
            Logger2.info(tag, "onError : " + code + " message : " + message);
            // Interstitial errors move on to the next remaining ad.
            showCommonAd(false);
        }

        @Override
        public void onItemClick(View itemView, String errorMsg, int errorCode) {
            Logger2.info(tag, "onRenderFail msg : " + errorMsg + " code : " + errorCode);
        }
    };

    /**
     * Both outcomes clear currentAd and replace ads with the delivered list, which may hold only
     * cached ads or be null. They then start showing from the top.
     */
    public final class AdLoadCallback implements AdRequest2.Callback {
        @Override
        public void onAdsLoaded(List<AdBean> adBeans, String errorMessage) {
            currentAd = null;
            ads = adBeans;
            error = errorMessage;
            showCommonAd(true);
        }

        @Override
        public void onAdsFailed(List<AdBean> adBeans, HttpException httpError) {
            currentAd = null;
            ads = adBeans;
            error = "errorCode : " + httpError.statusCode + "  statusCode : " + httpError.errorCode + "  errorMsg : " + httpError.getMessage();
            showCommonAd(true);
        }
    }

    private final String tag = "BbRewardVideoAdManagerB";

    public RewardVideoAdManager() {

    }

    /**
     * Walks ads in order and sets currentAd before each attempt, so the plugin callbacks refer to
     * it. adSpot.type picks the route: 1000 goes to reward video, 1002 to interaction, and any
     * other value leaves showed false for every ad. If no ad is accepted, or ads or adSpot is
     * null, the caller gets a failed load, a 101 status and a toast, and reset runs.
     */
    final void showCommonAd(boolean adsLoaded) {
        Logger2.debug(tag, sdkLoading + "  showSdkCommonAdBean : " + adsLoaded);
        boolean showed = false;
        if (ads != null && adSpot != null) {
            for (AdBean adBean : ads) {
                currentAd = adBean;
                switch (adSpot.type) {
                    case 1000:
                        showed = AdChannelManager.getInstance().showRewardVideoAd(RewardVideoAdManager.this.activity, adBean, rewardVideoListener);
                        break;
                    case 1002:
                        showed = AdChannelManager.getInstance().showInteractionAd(RewardVideoAdManager.this.activity, adBean, interactionListener);
                        break;
                }
                if (showed) {
                    // The removal is followed at once by break, so the for-each iterator never
                    // advances over the changed list, and a later fallback never retries the shown
                    // ad.
                    ads.remove(currentAd);
                    break;
                }

            }
        }
        // When every ad fails, currentAd is left on the last one tried, which the debug line logs.
        if (!showed) {
            if (listener != null) {
                listener.onAdLoadResult(false);
            }
            reportStatus(101, -1);
            Toast.makeText(AppContextHolder.appContext, "哎呀，你的网络好像有点问题哦，检查一下吧！", Toast.LENGTH_LONG).show();
            if (Logger2.isDebug()) {
                Logger2.debug(tag, "showSdkCommonAdBean : " + (currentAd != null ? currentAd.getAdsPid() : ""));
            }
            reset();
        }
    }

    /**
     * Clears the flags and detaches listener but keeps ads, currentAd, adSpot and error, so the
     * next display must set listener again.
     */
    final void reset() {
        sdkLoading = false;
        showing = false;
        errorMessage = null;
        listener = null;
    }

}
