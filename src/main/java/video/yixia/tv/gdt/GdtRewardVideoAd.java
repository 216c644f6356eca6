/*
 * Holds a loaded reward video ad as a plugin. canClose shows it on the first call and returns
 * true, and returns false once it has been shown or when showing throws.
 */
package video.yixia.tv.gdt;

import android.app.Activity;

import com.lanveto.plugin.PluginBase;
import com.qq.e.ads.rewardvideo.RewardVideoAD;

final public class GdtRewardVideoAd extends PluginBase {

    RewardVideoAD rewardVideoAd;

    public GdtRewardVideoAd(RewardVideoAD rewardVideoAd, String id) {
        super(id);
        this.rewardVideoAd = rewardVideoAd;
    }

    @Override
    public boolean canClose(Activity activity) {
        try {
            if (rewardVideoAd.hasShown())
                return false;
            else
                rewardVideoAd.showAD();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
