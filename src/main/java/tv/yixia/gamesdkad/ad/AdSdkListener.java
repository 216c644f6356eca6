/*
 * Defines what an ad SDK manager offers. There is one show method per ad format, each returning a
 * boolean result, plus takeAd for cached ads. AbstractAdManager implements takeAd by removing and
 * returning the first cached Plugin for a position id, or null.
 */
package tv.yixia.gamesdkad.ad;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Callbacks;
import com.lanveto.plugin.Plugin;
import com.message.db.ad.model.AdInfo;

public interface AdSdkListener {
    ///应用启动广告
    boolean showSplashAd(Activity activity, AdInfo adInfo, Callbacks.StateListener stateListener);

    ///信息流广告
    boolean showFeedAd(Activity activity, ViewGroup container, View targetView, AdInfo adInfo, long durationInSeconds, Callbacks.Reporter reporter);

    ///开屏广告、插屏广告、全屏视频广告
    boolean showInterstitialAd(Activity activity, AdInfo adInfo);

    ///激励广告
    boolean showRewardAd(Activity activity, AdInfo adInfo, Callbacks.ViewListener viewListener);

    ///全屏视频广告
    boolean showFullScreenAd(Activity activity, AdInfo adInfo, Callbacks.StateListener stateListener);

    public Plugin takeAd(String posId);
}
