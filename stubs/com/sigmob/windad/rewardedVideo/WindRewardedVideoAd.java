package com.sigmob.windad.rewardedVideo;

// Stand-in for Sigmob's reward video: loadAd answers on the main thread (data, then ready; or a
// load error where the placement id is empty); show plays a ready ad through at once on the main
// thread (start, end, close as a complete play).

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.sigmob.windad.WindAdError;

import java.util.HashSet;
import java.util.Set;

public class WindRewardedVideoAd {
    private static final WindRewardedVideoAd sInstance = new WindRewardedVideoAd();
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final Set<String> ready = new HashSet<>();
    private WindRewardedVideoAdListener listener;

    public static WindRewardedVideoAd sharedInstance() {
        return sInstance;
    }

    public void setWindRewardedVideoAdListener(WindRewardedVideoAdListener listener) {
        this.listener = listener;
    }

    public WindRewardedVideoAdListener getWindRewardedVideoAdListener() {
        return listener;
    }

    public void loadAd(final WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        // Answers without any request. Sigmob's loadAd fetches the ad over the network, so real
        // loads can fail for reasons other than an empty placement id.
        MAIN.post(() -> {
            if (TextUtils.isEmpty(id)) {
                listener.onVideoAdLoadError(new WindAdError(-1, "empty placement id"), id);
                return;
            }
            listener.onVideoAdPreLoadSuccess(id);
            ready.add(id);
            listener.onVideoAdLoadSuccess(id);
        });
    }

    public boolean isReady(String placementId) {
        return ready.contains(placementId);
    }

    /** True once the play is under way. */
    public boolean show(Activity activity, WindRewardAdRequest request) {
        final String id = request.getPlacementId();
        if (!ready.remove(id)) {
            throw new IllegalArgumentException("ad not ready: " + id);
        }
        MAIN.post(() -> {
            listener.onVideoAdPlayStart(id);
            listener.onVideoAdPlayEnd(id);
            listener.onVideoAdClosed(new WindRewardInfo(true), id);
        });
        return true;
    }
}
