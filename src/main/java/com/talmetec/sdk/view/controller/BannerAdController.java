/*
 * Drives one banner ad request through the shared strategy base: start builds a controller and
 * executes it, onError forwards failures to the caller's listener, and handleResponse stores the
 * listener before handing the response to the ad handler. Later SDK events are translated by name
 * into banner listener callbacks. Responses are not cached, and only the common event channel is
 * used.
 */
package com.talmetec.sdk.view.controller;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.banner.BannerAdListener;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ServiceType;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.handler.AdHandler;

public class BannerAdController extends BaseAdStrategy {

    static final String TAG = "b";
    private BannerAdListener listener;

    private BannerAdController(AdRequest adRequest) {
        super(adRequest);
    }

    public static boolean start(AdRequest adRequest, AdListeneable adListener) {
        return new BannerAdController(adRequest).execute(adListener);
    }

    @Override
    public void onError(AdRequest adRequest, AdError error, AdListeneable adListener) {
        if (adListener != null) {
            ((BannerAdListener) adListener).onAdError(error);
        }
    }

    @Override
    public void handleResponse(AdHandler adHandler, AdResponse response, AdListeneable adListener) throws AdSdkException {
        // Set before handleAd runs, because dispatchEvent calls methods on this field without a
        // null check; BannerAdListener.EMPTY is given as the fallback.
        this.listener = (BannerAdListener) listenerOrEmpty(adListener, BannerAdListener.EMPTY);
        // The handler receives the caller's original argument, not the stored fallback listener.
        adHandler.handleAd(response, adListener);
    }

    @Override
    protected boolean dispatchEvent(String event, AdResponse adResponse, Object params) {
        if ("error".equals(event)) {
            this.listener.onAdError((AdError) params);
        } else if ("click".equals(event)) {
            this.listener.onAdClicked();
        } else if ("dismiss".equals(event)) {
            this.listener.onAdDismissed();
        } else if ("exposure".equals(event)) {
            this.listener.onAdExposure();
        } else if ("show".equals(event)) {
            this.listener.onAdShow();
        }
        // Unknown event names are ignored but still reported as handled.
        return true;
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected EventNameList getEventChannel() {
        return ServiceType.COMMON_EVENTS;
    }

}
