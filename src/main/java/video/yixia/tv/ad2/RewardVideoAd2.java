/*
 * Wraps an SDK ad request together with an id, so the plugin layer can track a reward video ad;
 * canClose returns true for any activity.
 */
package video.yixia.tv.ad2;

import android.app.Activity;

import com.lanveto.plugin.PluginBase;
import com.talmetec.sdk.client.AdRequest;

/**
 * 激励视频广告实现
 */
public final class RewardVideoAd2 extends PluginBase {
    AdRequest adRequest;

    public RewardVideoAd2(AdRequest adRequest, String id) {
        super(id);
        this.adRequest = adRequest;
    }

    @Override
    public boolean canClose(Activity activity) {
        return true;
    }
}
