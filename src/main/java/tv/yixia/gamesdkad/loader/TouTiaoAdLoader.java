/*
 * Routes five ad types, 1001 to 1005, to one lazily created TTSdkAdRequest: 1001 to a reward video
 * request, 1002 to a full-screen video request, 1003 to an interaction ad, 1004 to a native
 * express load and 1005 to a splash fetch. Each method returns false for any other type, sets
 * AdConfig.sdkAppId as the position id, builds report info with toReportInfo and passes the
 * inherited reporter.
 */
package tv.yixia.gamesdkad.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Callbacks;
import com.d.a.a.AppContext;
import com.message.db.ad.entity.AdRequest;

import java.util.HashMap;

import tv.yixia.gamesdkad.ad.AbstractAdManager;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.ads.TTSdkAdRequest;
import video.yixia.tv.lab.system.ScreenUtils;

public final class TouTiaoAdLoader extends AbstractAdManager {
    private TTSdkAdRequest ttSdk;

    @Override
    public void initReporter() {
        super.initReporter();
        if (ttSdk == null) {
            ttSdk = new TTSdkAdRequest();
        }
        // cacheMap is created here if missing, which showInterstitialAd needs before it calls
        // cacheMap.get.
        if (cacheMap == null) {
            cacheMap = new HashMap<>();
        }
    }

    @Override
    public boolean showFullScreenAd(Activity activity, AdRequest adRequest, Callbacks.StateListener listener) {
        if (adRequest.getAdType() != 1001) {
            return false;
        }
        initReporter();
        adRequest.setPosId(AdConfig.sdkAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        // Reward video and full-screen requests get the application context, while interaction,
        // native express and splash calls get the activity itself.
        return ttSdk.requestRewardVideoAd(activity.getApplicationContext(), reportInfo, listener, reporter);
    }

    @Override
    public boolean showSplashAd(Activity activity, AdRequest adRequest, Callbacks.StateListener listener) {
        if (adRequest.getAdType() != 1002) {
            return false;
        }
        initReporter();
        adRequest.setPosId(AdConfig.sdkAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        return ttSdk.requestFullScreenVideoAd(activity.getApplicationContext(), reportInfo, listener, reporter);
    }

    @Override
    public boolean showFeedAd(Activity activity, ViewGroup container,
                              View targetView,
                              AdRequest adRequest, long timeout, Callbacks.Reporter adReporter) {
        if (adRequest.getAdType() != 1005) {
            return false;
        }
        initReporter();
        adRequest.setPosId(AdConfig.sdkAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        // The splash fetch is sized to the portrait screen width and height and is given the
        // caller's timeout.
        int width = ScreenUtils.getPortraitWidth(AppContext.getContext());
        int height = ScreenUtils.getPortraitHeight(AppContext.getContext());
        return ttSdk.fetchSplashAd(activity, container, timeout, reportInfo, adReporter, width, height, reporter);
    }

    @Override
    public boolean showRewardAd(Activity activity, AdRequest adRequest, Callbacks.ViewListener listener) {
        if (adRequest.getAdType() != 1003) {
            return false;
        }
        initReporter();
        adRequest.setPosId(AdConfig.sdkAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        return ttSdk.requestInteractionAd(activity, reportInfo, listener, reporter);
    }

    @Override
    public boolean showInterstitialAd(Activity activity, AdRequest adRequest) {
        if (adRequest.getAdType() != 1004) {
            return false;
        }
        adRequest.setPosId(AdConfig.sdkAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        // initReporter runs after toReportInfo but before cacheMap is read; reportInfo.url is the
        // key for both getOrCreateCache and the lookup passed to the SDK.
        initReporter();
        cleanExpired();
        getOrCreateCache(reportInfo.url);
        return ttSdk.loadNativeExpressAd(activity, cacheMap.get(reportInfo.url), reportInfo, reporter);
    }
}
