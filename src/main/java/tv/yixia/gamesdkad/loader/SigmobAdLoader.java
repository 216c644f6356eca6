/*
 * Serves only ad type 3001, as a full-screen ad, through a lazily created SigmobAdRequester, and
 * returns false for any other type.
 */
package tv.yixia.gamesdkad.loader;

import android.app.Activity;

import com.lanveto.plugin.Callbacks;
import com.message.db.ad.entity.AdRequest;

import tv.yixia.gamesdkad.ad.AbstractAdManager;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.sigmob.SigmobAdRequester;

public final class SigmobAdLoader extends AbstractAdManager {
    private SigmobAdRequester sdk;

    @Override
    public void initReporter() {
        super.initReporter();
        if (sdk == null) {
            sdk = new SigmobAdRequester();
        }
    }

    @Override
    public boolean showFullScreenAd(Activity activity, AdRequest adRequest, Callbacks.StateListener listener) {
        if (adRequest.getAdType() != 3001) {
            return false;
        }
        initReporter();
        // The position id is AdConfig.splashPosId, which init fills from the sigmob app id; it
        // must be set before toReportInfo copies the request.
        adRequest.setPosId(AdConfig.splashPosId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        return sdk.requestAd(activity.getApplicationContext(), reportInfo, listener, reporter);
    }

}
