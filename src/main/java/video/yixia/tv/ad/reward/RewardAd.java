/*
 * Wraps a loaded RewardVideoAd as a plugin owned by ownerKey; canClose shows the ad and returns
 * true when it is ready, and otherwise returns false without showing it.
 */
package video.yixia.tv.ad.reward;

import android.app.Activity;

import com.lanveto.plugin.PluginBase;
import com.callarex.ad.RewardVideoAd;

/**
 *
 * 激励视频广告插件
 */
public final class RewardAd extends PluginBase {

    RewardVideoAd ad;

    public RewardAd(RewardVideoAd ad, String ownerKey) {
        super(ownerKey);
        this.ad = ad;
    }

    @Override
    public boolean canClose(Activity activity) {
        if (ad.isReady()){
            ad.showAd();
            return true;
        }
        return false;
    }

}
