/*
 * Holds the shared rewarded-video instance and the request that loaded one placement, named by the
 * placement url; canClose shows the ad only when the SDK reports that placement ready.
 */
package video.yixia.tv.sigmob;

import android.app.Activity;

import com.lanveto.plugin.PluginBase;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;

import video.yixia.tv.log.Logger2;

public final class SigmobRewardBean extends PluginBase {

    WindRewardedVideoAd rewardVideoAd;

    WindRewardAdRequest request;

    public SigmobRewardBean(WindRewardedVideoAd rewardedVideo, WindRewardAdRequest request, String id) {
        super(id);
        rewardVideoAd = rewardedVideo;
        this.request = request;
    }

    /**
     * Returns the SDK's show result when the placement is ready and an activity is given. It
     * returns false when the placement is not ready, when activity is null, or when any call
     * throws.
     */
    @Override
    public boolean canClose(Activity activity) {

        try {
            if (Logger2.isEnabled()) {
                // With logging enabled, isReady is queried here and again on the next check.
                Logger2.i("WindRewardVideoAdBean", "showRewardVideoAd : " + rewardVideoAd.isReady(getName()));
            }
            if (rewardVideoAd.isReady(getName())) {
                if (activity == null) {
                    return false;
                }
                // The same request object used for loading is passed to show.
                return rewardVideoAd.show(activity, request);
            }
        }catch (Exception e) {
            if (Logger2.isEnabled()) {
                Logger2.i("WindRewardVideoAdBean", "showRewardVideoAd : " + e.getMessage());
            }
            e.printStackTrace();
        }
        return false;
    }
}
