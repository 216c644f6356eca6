package com.bytedance.sdk.openadsdk;

// Stand-in for Pangle's ad manager: its ad client answers each load on the main thread with ads
// made from the AdSlot, or with onError where the code id is empty.

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class TTAdManager {
    static final Handler MAIN = new Handler(Looper.getMainLooper());
    private final TTAdConfig config;

    TTAdManager(TTAdConfig config) {
        this.config = config;
    }

    /**
     * This client's loads answer at once from the slot. Pangle's client requests ads from its
     * servers, so real loads can also fail for reasons other than an empty code id.
     */
    public TTAdNative createAdNative(final Context context) {
        return new TTAdNative() {
            @Override
            public void loadRewardVideoAd(AdSlot slot, RewardVideoAdListener listener) {
                MAIN.post(() -> {
                    if (TextUtils.isEmpty(slot.codeId)) {
                        listener.onError(-1, "empty code id");
                        return;
                    }
                    listener.onRewardVideoAdLoad(new TTRewardVideoAd(slot));
                    listener.onRewardVideoCached();
                });
            }

            @Override
            public void loadFullScreenVideoAd(AdSlot slot, FullScreenVideoAdListener listener) {
                MAIN.post(() -> {
                    if (TextUtils.isEmpty(slot.codeId)) {
                        listener.onError(-1, "empty code id");
                        return;
                    }
                    listener.onFullScreenVideoAdLoad(new TTFullScreenVideoAd());
                    listener.onFullScreenVideoCached();
                });
            }

            @Override
            public void loadNativeExpressAd(AdSlot slot, NativeExpressAdListener listener) {
                MAIN.post(() -> {
                    if (TextUtils.isEmpty(slot.codeId)) {
                        listener.onError(-1, "empty code id");
                        return;
                    }
                    List<TTNativeExpressAd> ads = new ArrayList<>();
                    for (int i = 0; i < slot.adCount; i++) {
                        ads.add(new TTNativeExpressAd(context, slot));
                    }
                    listener.onNativeExpressAdLoad(ads);
                });
            }
        };
    }

    public void requestPermissionIfNecessary(Context context) {
        Log.i("TTAdManager", "appId " + config.appId + ": no permission asked by the stand-in");
    }
}
