/*
 * Routes three ad types to a lazily created GdtAdRequester: 2001 to a reward video request, 2004
 * to a native express load and 2005 to a splash request. Each method returns false for other
 * types, puts AdConfig.mediaAppId into the request as its position id, converts it with
 * toReportInfo and passes the inherited reporter along.
 */
package tv.yixia.gamesdkad.loader;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Callbacks;
import com.message.db.ad.entity.AdRequest;

import tv.yixia.gamesdkad.ad.AbstractAdManager;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.gdt.GdtAdRequester;

public final class GdtAdLoader extends AbstractAdManager {
    private GdtAdRequester sdk;

    @Override
    public void initReporter() {
        super.initReporter();
        if (sdk == null) {
            sdk = new GdtAdRequester();
        }
    }

    @Override
    public boolean showFullScreenAd(Activity activity, AdRequest adRequest, Callbacks.StateListener listener) {
        if (adRequest.getAdType() != 2001) {
            return false;
        }
        // Full-screen ads are refused below API 19 (KITKAT).
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        initReporter();
        adRequest.setPosId(AdConfig.mediaAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        return sdk.requestRewardVideoAd(activity.getApplicationContext(), reportInfo, listener, reporter);
    }

    @Override
    public boolean showInterstitialAd(Activity activity, AdRequest adRequest) {
        if (adRequest.getAdType() != 2004) {
            return false;
        }
        // Here toReportInfo runs before initReporter; after cleanExpired, reportInfo.url keys both
        // the getOrCreateCache call and the cacheMap lookup handed to the SDK.
        adRequest.setPosId(AdConfig.mediaAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        initReporter();
        cleanExpired();
        getOrCreateCache(reportInfo.url);
        return sdk.loadNativeExpressAd(activity, cacheMap.get(reportInfo.url), reportInfo, reporter);
    }

    @Override
    public boolean showFeedAd(Activity activity, ViewGroup container, View targetView,
                              AdRequest adRequest, long timeout, Callbacks.Reporter adReporter) {
        // Handles only type 2005. The container and targetView go to the splash request as
        // given.
        if (adRequest.getAdType() != 2005) {
            return false;
        }
        initReporter();
        adRequest.setPosId(AdConfig.mediaAppId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        // The caller's adReporter and the inherited reporter are both passed on.
        return sdk.requestSplashAd(activity, container, targetView, reportInfo, adReporter, reporter);
    }

}
