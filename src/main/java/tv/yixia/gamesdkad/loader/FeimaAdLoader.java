/*
 * Serves only ad type 5001 through a lazily created RewardVideoRequest; any other type returns
 * false without touching the request.
 */
package tv.yixia.gamesdkad.loader;

import android.app.Activity;

import com.lanveto.plugin.Callbacks;
import com.message.db.ad.entity.AdRequest;

import tv.yixia.gamesdkad.ad.AbstractAdManager;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.ad.reward.RewardVideoRequest;

public final class FeimaAdLoader extends AbstractAdManager {
    private RewardVideoRequest sdk;

    @Override
    public void initReporter() {
        super.initReporter();
        if (sdk == null) {
            sdk = new RewardVideoRequest();
        }
    }

    @Override
    public boolean showFullScreenAd(Activity activity, AdRequest adRequest, Callbacks.StateListener listener) {
        if (adRequest.getAdType() != 5001) {
            return false;
        }
        // initReporter runs first so sdk exists. The position id comes from AdConfig.rewardPosId,
        // which init fills from the feima app id, and is set before toReportInfo reads the
        // request.
        initReporter();
        adRequest.setPosId(AdConfig.rewardPosId);
        Callbacks.AdSlot2 reportInfo = toReportInfo(adRequest);
        return sdk.requestRewardVideo(activity, reportInfo, listener, reporter);
    }
}
