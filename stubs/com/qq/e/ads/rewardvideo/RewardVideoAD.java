package com.qq.e.ads.rewardvideo;

// Stand-in for GDT's reward video: loadAD answers on the main thread (onADLoad, onVideoCached, or
// onError where the position id is empty); showAD plays through at once on the main thread (show,
// expose, complete, reward, close).

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    /** How long a loaded ad may be shown. */
    private static final long VALID_MILLIS = 30 * 60 * 1000L;
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final String posId;
    private final RewardVideoADListener listener;
    private long expireTimestamp;

    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAD() {
        // Answers without any request. GDT's loadAD fetches the ad over the network, so real loads
        // can fail for reasons other than an empty position id.
        MAIN.post(() -> {
            if (TextUtils.isEmpty(posId)) {
                listener.onError(new AdError(-1, "empty posId"));
                return;
            }
            expireTimestamp = System.currentTimeMillis() + VALID_MILLIS;
            listener.onADLoad();
            listener.onVideoCached();
        });
    }

    public void showAD() {
        MAIN.post(() -> {
            listener.onADShow();
            listener.onADExpose();
            listener.onVideoComplete();
            listener.onReward();
            listener.onADClose();
        });
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
