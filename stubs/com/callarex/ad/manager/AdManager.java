// Stand-in for the callarex ad service's client (not served): a load answers on the main thread
// with an ad made from the request, an empty placement or slot answers onAdFailed, and a show
// plays through at once. The ad's video url is built on the setting "callarex.video.base".
// See README.
package com.callarex.ad.manager;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.callarex.ad.listener.IRewardVideoAdListener;

import java.util.HashMap;

public class AdManager {

    private static final AdManager INSTANCE = new AdManager();

    private Context context;
    private String placementId;
    private String slotId;
    private String userId;
    private String imei;
    private String showCloseWhenSlow = "no";
    private IRewardVideoAdListener listener;
    private HashMap<String, String> adConfig;

    public static AdManager getInstance() {
        return INSTANCE;
    }

    public AdManager setContext(Context context) {
        this.context = context;
        return this;
    }

    /** A new request: the ad loaded before it is dropped. */
    public void initAd(String placementId, String slotId, String userId, IRewardVideoAdListener listener) {
        this.placementId = placementId;
        this.slotId = slotId;
        this.userId = userId;
        this.listener = listener;
        this.adConfig = null;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setShowCloseWhenSlow(String show) {
        this.showCloseWhenSlow = show;
    }

    public void loadAd(final IRewardVideoAdListener callback) {
        this.listener = callback;
        final String placement = placementId;
        final String slot = slotId;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(placement) || TextUtils.isEmpty(slot)) {
                    callback.onAdFailed("empty placement or slot id");
                    return;
                }
                HashMap<String, String> config = new HashMap<>();
                config.put("placementId", placement);
                config.put("slotId", slot);
                config.put("userId", userId);
                config.put("imei", imei);
                config.put("video", Uri.parse(System.getProperty("callarex.video.base", "http://127.0.0.1/callarex"))
                        .buildUpon().appendPath(placement).appendPath(slot + ".mp4").build().toString());
                adConfig = config;
                callback.onAdPreSuccess();
                callback.onAdSuccess();
            }
        });
    }

    public boolean isAdReady() {
        return adConfig != null;
    }

    public HashMap getAdConfig() {
        return adConfig;
    }

    public void showAd() {
        play();
    }

    /** The screen side asked for does not change what a play-through reports. */
    public void showAdAt(String reverse) {
        play();
    }

    /** Plays the loaded ad through at once; it is used up afterwards. */
    private void play() {
        if (adConfig == null) {
            listener.onVideoPlayError("no ad loaded");
            return;
        }
        HashMap<String, String> reward = new HashMap<>();
        reward.put("placementId", adConfig.get("placementId"));
        reward.put("slotId", adConfig.get("slotId"));
        reward.put("userId", adConfig.get("userId"));
        adConfig = null;
        listener.onVideoPlayStart();
        listener.onVideoPlayComplete();
        listener.onReward(reward);
        listener.onVideoPlayClose(0);
    }
}
