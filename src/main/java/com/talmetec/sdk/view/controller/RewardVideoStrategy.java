/*
 * Runs a reward video request. start makes a one-off instance and calls the base requestAd.
 * handleResponse saves the caller's listener (or EMPTY) and passes the response to the AdHandler,
 * and onCallback turns event names into listener calls.
 */
package com.talmetec.sdk.view.controller;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.video.RewardVideoAdListener;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ServiceType;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.handler.AdHandler;

public class RewardVideoStrategy extends BaseAdStrategy {

    static final String TAG = "h";
    private RewardVideoAdListener rewardVideoListener;

    private RewardVideoStrategy(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * 启动入口
     */
    public static boolean start(AdRequest adRequest, AdListeneable adListener) {
        return new RewardVideoStrategy(adRequest).requestAd(adListener);
    }


    @Override
    public void onRequestError(AdRequest adRequest, AdError error, AdListeneable adListener) {
        // Errors raised before a response go directly to the given listener; a null listener drops
        // them.
        if (adListener != null) {
            ((RewardVideoAdListener) adListener).onAdError(error);
        }
    }

    @Override
    public void handleResponse(AdHandler adHandler, AdResponse adResponse, AdListeneable adListener) throws AdSdkException {
        // The EMPTY fallback lets onCallback notify without null checks.
        rewardVideoListener = (RewardVideoAdListener) listenerOrDefault(adListener, RewardVideoAdListener.EMPTY);
        adHandler.handleAd(adResponse, adListener);
        return;
    }

    @Override
    protected boolean onCallback(String action, AdResponse adResponse, Object object) {
        // video_reward, video_loaded and video_cached are matched but produce no listener call,
        // and unknown names are ignored too. Every event returns true, where the interstitial
        // strategy returns false.
        if ("error".equals(action)) {
            rewardVideoListener.onAdError((AdError) object);
        } else if ("dismiss".equals(action)) {
            rewardVideoListener.onAdDismissed();
        } else if ("click".equals(action)) {
            rewardVideoListener.onAdClicked();
        } else if ("show".equals(action)) {
            rewardVideoListener.onAdShow();
        } else if ("exposure".equals(action)) {
            rewardVideoListener.onAdExposure();
        } else if ("video_reward".equals(action)) {
        } else if ("video_completed".equals(action)) {
            rewardVideoListener.onAdVideoCompleted();
        } else if ("video_loaded".equals(action)) {
        } else if ("video_cached".equals(action)) {
        }
        return true;
    }

    @Override
    protected EventNameList getEventRegister() {
       // Adds the four video event names to the common set. All four are also matched in
       // onCallback, though only video_completed reaches the listener.
       return ServiceType.EVENTS.common()
                .add("video_reward")
                .add("video_completed")
                .add("video_loaded")
                .add("video_cached");
    }
}
