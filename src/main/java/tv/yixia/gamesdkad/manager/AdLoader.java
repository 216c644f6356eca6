/*
 * Requests the ad list for one position and tries to show each returned ad as an interstitial,
 * using the first channel that accepts it.
 */
package tv.yixia.gamesdkad.manager;

import android.app.Activity;

import com.message.db.ad.bean.AdBean;

import tv.yixia.net.response.HttpException;
import tv.yixia.gamesdkad.ad.AdSdkListener;

import java.util.List;

public final class AdLoader {
    Activity activity;

    public List<AdBean> ads;
    public int posId;

    public AdLoader(int posId, Activity activity) {
        this.posId = posId;
        this.activity = activity;
    }

    public final void loadAds() {
        new AdRequest2(new AdRequest2.Callback() {
            @Override
            public void onAdsLoaded(List<AdBean> adBeans, String errorMessage) {
                // A null or empty result returns early and keeps any earlier list in ads.
                if (adBeans == null || adBeans.isEmpty()) {
                    return;
                } else {
                    ads = adBeans;
                }

                for (AdBean adBean : ads) {
                    AdChannelManager manager = AdChannelManager.getInstance();
                    if (!manager.channels.isEmpty()) {
                        for (AdSdkListener channel : manager.channels) {
                            if (channel.showInterstitialAd(activity, adBean)) {
                                // Break only ends the channel loop, so every returned ad is still
                                // offered to the channels in priority order.
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onAdsFailed(List<AdBean> adBeans, HttpException e) {

            }
        }).requestAds(posId);

    }
}
