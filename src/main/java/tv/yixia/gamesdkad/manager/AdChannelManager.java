/*
 * Holds one shared, ordered list of ad SDK channels and sends each show request through it.
 * Channels are asked one by one, and the first that reports it handled the ad wins. The list is
 * filled once in the constructor with five loaders, so that order is the priority order for every
 * request. Each show method returns false when no channel accepts, and the caller decides what to
 * do next.
 */
package tv.yixia.gamesdkad.manager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.lanveto.plugin.Callbacks;
import com.message.db.ad.bean.AdBean;

import tv.yixia.gamesdkad.ad.AdSdkListener;
import tv.yixia.gamesdkad.loader.FeimaAdLoader;
import tv.yixia.gamesdkad.loader.GdtAdLoader;
import tv.yixia.gamesdkad.loader.SigmobAdLoader;
import tv.yixia.gamesdkad.loader.TouTiaoAdLoader;
import tv.yixia.gamesdkad.loader.XinguAdLoader;

import java.util.ArrayList;

public final class AdChannelManager {
    /**
     * Public and mutable; AdLoader iterates it directly, so adding or removing entries changes the
     * priority for every caller.
     */
    public final ArrayList<AdSdkListener> channels = new ArrayList<>();
    private long lastLoadTime = -1L;

    /**
     * Holder's static initializer already builds the instance when the class is first used, so the
     * locked branch only runs if instance has been set back to null.
     */
    public static AdChannelManager getInstance() {
        if (Holder.instance == null) {
            synchronized (Holder.class) {
                if (Holder.instance == null) {
                    Holder.instance = new AdChannelManager();
                }
            }
        }
        return Holder.instance;
    }

    private static class Holder {
        static AdChannelManager instance = new AdChannelManager();
    }

    public AdChannelManager() {
        channels.add(new GdtAdLoader());
        channels.add(new TouTiaoAdLoader());
        channels.add(new SigmobAdLoader());
        channels.add(new XinguAdLoader());
        channels.add(new FeimaAdLoader());
    }

    public boolean showRewardVideoAd(Activity activity, AdBean adBean, Callbacks.StateListener stateListener) {
        if (!channels.isEmpty()) {
            for (AdSdkListener channel : channels) {
                // Within each channel the full-screen attempt comes before the splash attempt, and
                // both are tried before moving on to the next channel.
                if(channel.showFullScreenAd(activity, adBean, stateListener)) {
                    return true;
                }
                if (channel.showSplashAd(activity, adBean, stateListener)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean showInteractionAd(Activity activity, AdBean adBean, Callbacks.ViewListener viewListener) {
        if (!channels.isEmpty()) {
            for (AdSdkListener channel : channels) {
                if (channel.showRewardAd(activity, adBean, viewListener)) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean showNativeAd(Activity activity, ViewGroup container, View closeView, AdBean adBean, long timeout, Callbacks.Reporter reporter) {
        if (!channels.isEmpty()) {
            for (AdSdkListener channel : channels) {
                if (channel.showFeedAd(activity, container, closeView, adBean, timeout, reporter)) {
                    return true;
                }
            }
        }
        return false;
    }

}
