/*
 * Serves only ad type 4001 through a lazily created RewardVideoLoader, and returns false for any
 * other type.
 */
package tv.yixia.gamesdkad.loader;

import android.app.Activity;

import com.lanveto.plugin.Callbacks;
import com.message.db.ad.entity.AdRequest;

import tv.yixia.gamesdkad.ad.AbstractAdManager;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.ad2.RewardVideoLoader;

public final class XinguAdLoader extends AbstractAdManager {
    private RewardVideoLoader sdk;

    @Override
    public void initReporter() {
        super.initReporter();
        if (sdk == null) {
            sdk = new RewardVideoLoader();
        }
    }

    @Override
    public boolean showFullScreenAd(Activity activity, AdRequest adRequest, Callbacks.StateListener listener) {
        if (adRequest.getAdType() != 4001) {
            return false;
        }
        initReporter();
        // AdConfig.placementId, filled by init from the xingu app id, becomes the position id
        // before toReportInfo copies the request; the activity itself is passed to load.
        adRequest.setPosId(AdConfig.placementId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        return sdk.load(activity, reportInfo, listener, reporter);
    }
}
