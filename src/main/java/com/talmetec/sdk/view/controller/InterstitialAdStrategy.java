/*
 * Runs an interstitial ad request. start creates a one-off instance whose requestAd drives the
 * base strategy. handleResponse stores the caller's listener (or EMPTY) and passes the response to
 * the AdHandler, and onCallback then maps each event name to the matching listener method.
 */
package com.talmetec.sdk.view.controller;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.interstitial.InterstitialAdListener;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.handler.AdHandler;

public class InterstitialAdStrategy extends BaseAdStrategy {
    static final String TAG = "f";
    private InterstitialAdListener interstitialListener;

    private InterstitialAdStrategy(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * 启动入口
     */
    public static boolean start(AdRequest adRequest, AdListeneable listener) {
        return new InterstitialAdStrategy(adRequest).requestAd(listener);
    }

    @Override
    public void onRequestError(AdRequest adRequest, AdError error, AdListeneable adListener) {
        // Request errors go straight to the given listener, cast to the interstitial type; with no
        // listener the error is dropped.
        if (adListener != null) {
            ((InterstitialAdListener) adListener).onAdError(error);
        }
    }

    @Override
    public void handleResponse(AdHandler adHandler, AdResponse adResponse, AdListeneable adListener) throws AdSdkException {
        // Stored with EMPTY as the fallback, so onCallback can notify without checking for null.
        interstitialListener = (InterstitialAdListener) listenerOrDefault(adListener, InterstitialAdListener.EMPTY);
        adHandler.handleAd(adResponse, adListener);
        return;
    }

    @Override
    protected boolean onCallback(String action, AdResponse adResponse, Object object) {
        // Unlisted event names fall through with no listener call, and every event returns false.
        if ("error".equals(action)) {
            interstitialListener.onAdError((AdError) object);
        } else if ("click".equals(action)) {
            interstitialListener.onAdClicked();
        } else if ("dismiss".equals(action)) {
            interstitialListener.onAdDismissed();
        } else if ("exposure".equals(action)) {
            interstitialListener.onAdExposure();
        } else if ("show".equals(action)) {
            interstitialListener.onAdShow();
        } else if ("video_completed".equals(action)) {
            interstitialListener.onAdVideoComplete();
        } else if ("video_play".equals(action)) {
            interstitialListener.onAdVideoPlay();
        }
        return false;
    }

    @Override
    protected boolean isSupportPreload() {
        return false;
    }


    @Override
    protected EventNameList getEventRegister() {
        // The registered names match the ones onCallback handles, plus request, for which
        // onCallback has no branch.
        return EventNameList.create()
                .add("request")
                .add("click")
                .add("error")
                .add("show")
                .add("exposure")
                .add("dismiss")
                .add("video_play")
                .add("video_completed");

    }
}
