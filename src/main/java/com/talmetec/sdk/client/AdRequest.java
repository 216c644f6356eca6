/*
 * Describes one ad request by code id, ad type, callback and extra parameters. Each load method
 * only records the type and callback, replacing any earlier ones. Builder copies an existing
 * request, Bundle included, and adds parameters to the copy, and recycle clears the parameters
 * before the base recycle runs.
 */
package com.talmetec.sdk.client;

import android.os.Bundle;

import com.talmetec.api2.download.AdType2;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener;
import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;

/**
 * SDK 广告请求: 代码位, 类型, 回调和扩展参数. 加载方法记下类型和回调; 分发请求的 SDK 核心不在构建内.
 */
public class AdRequest extends StrategyLifecycle {

    private String codeId;
    /**
     * UNKNOWN until one of the load methods runs.
     */
    private AdType2 adType = AdType2.UNKNOWN;
    private AdListeneable adClientListener;
    /**
     * Each request owns its Bundle object; the Builder gives a copy its own, so parameters
     * appended to one never show in the other.
     */
    private Bundle extParameters = new Bundle();

    public String getCodeId() {
        return codeId;
    }

    public AdType2 getAdType() {
        return adType;
    }

    public AdListeneable getAdClientListener() {
        return adClientListener;
    }

    public Bundle getExtParameters() {
        return extParameters;
    }

    /**
     * A later load call overwrites the type and listener of an earlier one, so a request carries
     * only the last choice.
     */
    private void load(AdType2 type, AdListeneable listener) {
        this.adType = type;
        this.adClientListener = listener;
    }

    public void loadSplashAd(SplashAdListener listener) {
        load(AdType2.SPLASH, listener);
    }

    public void loadFeedListNativeAd(FeedListNativeAdListener listener) {
        load(AdType2.INFORMATION_FLOW, listener);
    }

    public void loadRewardVideoAd(RewardVideoAdListener listener) {
        load(AdType2.REWARD_VIDEO, listener);
    }

    @Override
    public boolean recycle() {
        // The extra parameters are cleared before the base recycle; codeId, type and listener are
        // kept.
        extParameters.clear();
        return super.recycle();
    }

    public static class Builder {
        /**
         * The builder edits one instance throughout: build returns that same object every time, so
         * appending after build changes a request already handed out.
         */
        private final AdRequest request = new AdRequest();

        /**
         * 复制已有请求 (参数另存一份)
         */
        public Builder(AdRequest base) {
            request.codeId = base.codeId;
            request.adType = base.adType;
            request.adClientListener = base.adClientListener;
            // Bundle's copy constructor copies the mappings, so appendParameter on the copy leaves
            // base untouched, though mutable values stored in it are shared.
            request.extParameters = new Bundle(base.extParameters);
        }

        public Builder appendParameter(String key, boolean value) {
            request.extParameters.putBoolean(key, value);
            return this;
        }

        public Builder appendParameter(String key, int value) {
            request.extParameters.putInt(key, value);
            return this;
        }

        public AdRequest build() {
            return request;
        }
    }
}
