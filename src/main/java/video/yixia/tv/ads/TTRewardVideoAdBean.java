/*
 * Wraps a loaded reward video ad as a PluginBase entry under the given id; canClose shows it on
 * the activity, returning false if the SDK throws and true otherwise.
 */
package video.yixia.tv.ads;

import android.app.Activity;

import com.lanveto.plugin.PluginBase;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

public final class TTRewardVideoAdBean extends PluginBase {

    TTRewardVideoAd rewardAd;

    public TTRewardVideoAdBean(TTRewardVideoAd rewardVideoAd, String id) {
        super(id);
        this.rewardAd = rewardVideoAd;
    }

    @Override
    public boolean canClose(Activity activity) {

        try {
            rewardAd.showRewardVideoAd(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
