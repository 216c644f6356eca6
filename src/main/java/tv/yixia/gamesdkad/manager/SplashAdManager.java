/*
 * Requests splash ads for a launch screen and shows the first one an ad channel accepts,
 * forwarding each ad event to a SplashAdListener. showSplash checks the network, stamps startTime
 * and issues an AdRequest2 whose callback is a SplashLoadListener. On success that listener keeps
 * the ad list and walks it in tryShowAd, dropping ads that cannot be shown or that later report an
 * error. Failures reach the listener as onNoAD codes 1001 to 1007, and load failures also go to
 * reportError as a statistics event. release detaches and cancels the pending request. startTime
 * is shared by every listener created from one manager, so a new showSplash changes the elapsed
 * times they report.
 */
package tv.yixia.gamesdkad.manager;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import com.lanveto.plugin.Callbacks;
import com.common.util.time.TimeUtils;
import com.message.db.model.ad.AdData;
import tv.yixia.gamesdkad.config.AppContextHolder;
import tv.yixia.gamesdkad.config.GlobalConfigStore;
import tv.yixia.gamesdkad.client.SplashAdListener;
import tv.yixia.gamesdkad.deliver.StatisticsDeliver;
import tv.yixia.gamesdkad.network.ApiUrls;
import tv.yixia.app.http.HttpRequests;
import tv.yixia.net.response.HttpException;
import video.yixia.tv.log.Logger2;
import video.yixia.tv.lab.net.NetworkUtil;
import video.yixia.tv.lab.util.CollectionUtils;

/**
 * 启动页广告 处理类
 */
public final class SplashAdManager {
    /**
     * Wall-clock milliseconds set by showSplash; the inner listener subtracts it to get the
     * latency sent in statistics and error events, e.g. set at 10000 and a response at 10450 gives
     * 450.
     */
    long startTime;
    /**
     * 闪屏广告请求操作类对象
     */
    protected AdRequest2 splashRequest;

    /**
     * Bridges one ad request to the caller's SplashAdListener: it receives the loaded list from
     * AdRequest2, keeps it in ads, and tries to display entries through AdChannelManager, retrying
     * with the remaining ads when a channel reports an error. The launch activity is held only
     * through a weak reference, so a pending response does not keep a closed screen alive.
     */
    private final class SplashLoadListener implements AdRequest2.Callback {
        /**
         * Mutable list shared by tryShowAd and the reporter callbacks, which remove failed ads
         * from it; null until onAdsLoaded receives a non-empty list.
         */
        List<AdData> ads;
        private WeakReference<Activity> activityRef;
        private ViewGroup container;
        private View adView;
        private View skipView;
        /**
         * Wait time from config (3000 ms by default), passed unchanged to showNativeAd for each
         * ad.
         */
        private long timeout;

        private SplashAdListener listener;

        public SplashLoadListener(Activity activity, ViewGroup container, View adView, View skipView, long timeout, SplashAdListener listener) {
            activityRef = new WeakReference<>(activity);

            this.container = container;
            this.adView = adView;
            this.skipView = skipView;
            this.timeout = timeout;


            this.listener = listener;
        }

        /**
         * 广告加载成功
         *
         * @param adDataList 广告数据
         */
        @Override
        public final void onAdsLoaded(final List<AdData> adDataList, String serverResult) {
            Logger2.info("BbSplashAdManager", "onSuccess : " + serverResult);

            // Resolved before the checks, but the empty-list check runs first, so an empty
            // response reports type 1 even when the activity is also gone.
            Activity activity = activityRef.get();
            if (CollectionUtils.isEmpty(adDataList)) {
                reportError(1,
                        System.currentTimeMillis() - startTime,
                        "adDataList == null || adDataList.size() = 0 : " + (adDataList == null ? "null" : adDataList.size())
                                + " serverResult : " + serverResult);
                if (listener != null) {
                    listener.onNoAD(1002, "\u670d\u52a1\u5668\u65e0\u8fd4\u56de\u6570\u636e");
                }
                return;
            }

            // A gone or finishing activity cannot host the ad view, so the list is discarded with
            // code 1003.
            if (activity == null || activity.isFinishing()) {
                reportError(2,
                        System.currentTimeMillis() - startTime,
                        "onSuccess : baseWelcomeActivity == null : " + (activity == null ? "null" : activity.isFinishing()));
                if (listener != null) {
                    listener.onNoAD(1003, "check Activity == null || baseWelcomeActivity.isFinishing()");
                }
                return;
            }

            // onAdLoad fires before any ad is tried, so the listener hears it even if every ad
            // then fails to show.
            if (listener != null) {
                listener.onAdLoad();
            }

            try {
                ads = adDataList;

                int size = ads.size();
                // Latency and ad count go out as a client-request event, e.g. a response 450 ms
                // after startTime with 3 ads sends timeout=450 and num=3.
                long elapsed = System.currentTimeMillis() - startTime;
                HashMap<String, String> map = new HashMap<>();
                map.put("timeout", String.valueOf(elapsed));
                map.put("num", String.valueOf(size));
                StatisticsDeliver.sendEvent("event_ad_client_request", map);
                if (Logger2.isDebug()) {
                    Logger2.debug("BbSplashAdManager", "onResponseSuccess");
                }

                // Starts at index 0; num only labels the failure messages.
                tryShowAd(0, activity, container, adView, skipView, timeout, listener);

            } catch (Exception e) {
                e.printStackTrace();
                reportError(4,
                        TimeUtils.currentTimeMillis() - startTime,
                        e.getMessage());
                if (listener != null) {
                    listener.onNoAD(1005,
                            "\u6570\u636e\u5f02\u5e38 errorMsg : " + e.getMessage());
                }
            }
        }

        /**
         * Walks ads in order and stops at the first one showNativeAd accepts; each rejected ad is
         * removed so the next one slides into its index. For example, with [A, B, C], a rejected A
         * leaves [B, C] with B at index 0, and an accepted B ends the loop. If the list is empty
         * on entry the listener gets 1006, and if it empties during the walk it gets 1007. An
         * accepted ad that later calls onError is removed and the walk restarts on whatever is
         * left.
         */
        public boolean tryShowAd(final int num, final Activity activity, final ViewGroup container,
                                 final View adView, final View skipView, final long timeout,
                                 final SplashAdListener listener) {
            if (CollectionUtils.isEmpty(ads)) {
                if (listener != null) {
                    listener.onNoAD(1006, num + " : \u8f6e\u8be2\u5931\u8d25");
                }
                return false;
            }

            for (int i = 0; i < ads.size(); i++) {
                final AdData ad = ads.get(i);

                // The reporter maps channel events onto the listener: onOpen to onADDismissed,
                // onDuration to onADTick, onResult to onADClicked, onClose to onADPresent and
                // onFinish to onADExposure.
                boolean show = AdChannelManager.getInstance().showNativeAd(activity, container, adView, ad, timeout, new Callbacks.Reporter() {
                    @Override
                    public void onOpen() {
                        if (Logger2.isDebug()) {
                            Logger2.info("BbSplashAdManager", "onADDismissed ： ");
                        }
                        if (listener != null) {
                            listener.onADDismissed();
                        }
                    }

                    @Override
                    public void onError(int errorCode, String errorMsg) {
                        if (Logger2.isDebug()) {
                            Logger2.error("BbSplashAdManager", ad.getSourceName() + " onNoAD errorCode : " + errorCode + "  errorMsg : " + errorMsg);
                        }
                        if (ad != null) {
                            // Removing before the retry keeps the failed ad out of the next walk;
                            // the ad's position is passed only as the num label.
                            ads.remove(ad);
                            tryShowAd(ad.getPosition(), activity, container, adView, skipView, timeout, listener);
                        }
                    }

                    @Override
                    public void onDuration(long duration) {
                        Logger2.info("BbSplashAdManager", "onADTick : " + duration);
                        if (listener != null) {
                            listener.onADTick(duration);
                        }
                    }

                    @Override
                    public void onResult(boolean result) {
                        Logger2.info("BbSplashAdManager", "onADClicked : " + result);

                        if (ad != null) {
                            // Click statistics pass 401 here and 402 for the skip touch below,
                            // which keeps the two apart.
                            StatisticsDeliver.reportAdClick(1, ad, 4, 401);
                        }
                        if (listener != null) {
                            listener.onADClicked(result);
                        }
                    }

                    @Override
                    public void onClose() {
                        if (Logger2.isDebug()) {
                            Logger2.info("BbSplashAdManager", "onADPresent : " + ad.getSourceName());
                        }
                        if (listener != null) {
                            listener.onADPresent();
                        }

                        // Ads with source type 2005 leave skipView untouched. For any other
                        // source, skipView must be non-null, and it gets a listener that reports a
                        // skip click and calls onJump when the finger lifts.
                        if (ad.getSourceType() != 2005) {
                            skipView.setOnTouchListener(new View.OnTouchListener() {
                                @Override
                                public boolean onTouch(View v, MotionEvent event) {
                                    if (event.getAction() == MotionEvent.ACTION_UP) {
                                        StatisticsDeliver.reportAdClick(1, ad, 4, 402);
                                        if (listener != null) {
                                            listener.onJump();
                                        }
                                    }
                                    // Returning true consumes every touch event, so skipView's own
                                    // click handling never runs.
                                    return true;
                                }
                            });
                        }
                    }

                    @Override
                    public void onFinish() {
                        if (Logger2.isDebug()) {
                            Logger2.info("BbSplashAdManager", "onADExposure");
                        }

                        if (ad != null) {
                            // A shown ad is reported to the play-report endpoint and to show
                            // statistics before the listener's onADExposure.
                            AdRequest2.reportAdEvent(ApiUrls.ApiPaths.adsPlayReportUrl, ad);
                            StatisticsDeliver.reportAdShow(1, ad);
                        }

                        if (listener != null) {
                            listener.onADExposure();
                        }
                    }
                });

                if (!show) {
                    if (ad != null) {
                        ads.remove(ad);
                        // the next ad has moved into this index
                        i--;
                    }
                    if (CollectionUtils.isEmpty(ads)) {
                        if (listener != null) {
                            listener.onNoAD(1007, num + " : \u8f6e\u8be2\u5931\u8d25");
                        }
                        return false;
                    }
                } else {
                    break;
                }
            }
            return false;
        }

        /**
         * 广告加载失败
         */
        @Override
        public final void onAdsFailed(List<AdData> adDataList, HttpException e) {
            Logger2.error("BbSplashAdManager", "onFailure : " + e);

            // Network or server failures are recorded as type 3 with the HTTP error and status
            // codes, then reach the listener as code 1004.
            reportError(3,
                    System.currentTimeMillis() - startTime,
                    "errorCode : " + e.errorCode
                            + " statusCode : " + e.statusCode
                            + " errorMsg : " + e.getMessage());
            if (listener != null) {
                listener.onNoAD(1004,
                        "\u7f51\u7edc\u5f02\u5e38 errorMsg : " + e.getMessage());
            }
        }
    }

    /**
     * The type tells where the failure happened: 1 empty result, 2 activity gone, 3 request
     * failed, 4 exception. elapsed is milliseconds since startTime.
     */
    public static void reportError(int type, long elapsed, String errorMsg) {

        HashMap<String, String> map = new HashMap<>();
        map.put("type", String.valueOf(type));
        map.put("timeout", String.valueOf(elapsed));
        map.put("error", errorMsg);
        // elapsed travels under the key timeout, matching the key used by the success event in
        // onAdsLoaded.
        StatisticsDeliver.sendEvent("event_ad_client_request_error", map);
    }

    /**
     * 回收资源
     */
    public final void release() {
        // Clears the request's callback before cancelling requests that match its tag and client
        // type, then drops the reference so a second release skips this block.
        if (splashRequest != null) {
            AdRequest2 request = splashRequest;
            request.callback = null;
            HttpRequests.cancelRequests(request.getTag(), request.clientType);
            splashRequest = null;
        }

        AdChannelManager channelManager = AdChannelManager.getInstance();
        if (!channelManager.channels.isEmpty()) {
            for (Object channel : channelManager.channels) {
            }
        }
    }

    /**
     * 展示闪屏广告
     *
     * @param activity       启动页面
     * @param adView         广告显示View
     * @param listener       关闭广告回调
     */
    public boolean showSplash(Activity activity, final ViewGroup container,
                              final View adView, final View skipView, final SplashAdListener listener) {

        // Without a network no request is made: the listener gets 1001 and the method returns
        // false.
        boolean isNetAvailable = NetworkUtil.isNetworkAvailable(AppContextHolder.appContext);

        if (!isNetAvailable) {
            if (listener != null) {
                listener.onNoAD(1001, "\u7f51\u7edc\u4e0d\u53ef\u7528");
            }
            return false;
        }

        // Wait time from global config, 3000 ms if unset; it becomes the timeout given to
        // showNativeAd for each ad.
        long loopInterval = GlobalConfigStore.getInstance().getLong(
                "bb_splash_show_ad_wait_time", 3000L);

        // Stamped just before the request, so elapsed times in statistics cover the request and
        // display but not the network check.
        startTime = System.currentTimeMillis();

        final SplashLoadListener requestListener = new SplashLoadListener(activity, container,
                adView, skipView, loopInterval, listener);

        splashRequest = new AdRequest2(requestListener);
        // True only means the request was issued; whether an ad shows is reported later through
        // the listener.
        splashRequest.requestAds(401);
        return true;
    }
}
