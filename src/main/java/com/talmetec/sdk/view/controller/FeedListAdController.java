/*
 * Feed-list counterpart of the banner controller: start creates and executes a controller for one
 * request, onError forwards failures to the caller's listener, and handleResponse stores the
 * listener before passing the response to the ad handler. dispatchEvent then maps event names to
 * feed-list callbacks, with the payload carrying the affected ad view, the loaded view list or an
 * error. Responses are not cached.
 */
package com.talmetec.sdk.view.controller;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.feedlist.AdView;
import com.talmetec.sdk.client.feedlist.FeedListAdListener;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ServiceType;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.handler.AdHandler;

import java.util.List;

public class FeedListAdController extends BaseAdStrategy {
    static final String TAG = "d";
    private FeedListAdListener listener;

    private FeedListAdController(AdRequest adRequest) {
        super(adRequest);
    }

    public static boolean start(AdRequest adRequest, AdListeneable adListener) {
        return new FeedListAdController(adRequest).execute(adListener);
    }

    @Override
    public void onError(AdRequest adRequest, AdError error, AdListeneable adListener) {
        if (adListener != null) {
            ((FeedListAdListener) adListener).onAdError(error);
        }
    }

    @Override
    public void handleResponse(AdHandler adHandler, AdResponse response, AdListeneable adListener) throws AdSdkException {
        // Must be assigned before handleAd, since dispatchEvent uses this field without checking
        // for null.
        listener = (FeedListAdListener) listenerOrEmpty(adListener, FeedListAdListener.EMPTY);
        adHandler.handleAd(response, adListener);
    }

    @Override
    protected boolean dispatchEvent(String event, AdResponse response, Object object) {
        // Each branch casts the payload to the type its callback expects; for example, a click
        // payload that is not an AdView throws ClassCastException.
        if ("error".equals(event)) {
            this.listener.onAdError((AdError) object);
        } else if ("click".equals(event)) {
            this.listener.onAdClicked((AdView) object);
        } else if ("dismiss".equals(event)) {
            this.listener.onAdDismissed((AdView) object);
        } else if ("exposure".equals(event)) {
            this.listener.onADExposed((AdView) object);
        } else if ("loaded".equals(event)) {
            this.listener.onAdLoaded((List<AdView>) object);
        } else if ("render_fail".equals(event)) {
            this.listener.onAdRenderFail((AdView) object);
        } else if ("render_success".equals(event)) {
            this.listener.onAdRenderSuccess((AdView) object);
        }
        // Events with unrecognised names are dropped but still reported as handled.
        return true;
    }

    @Override
    protected boolean shouldCache() {
        return false;
    }

    @Override
    protected EventNameList getEventChannel() {
        // Combines the common event names with the feed-list ones, whereas the banner controller
        // listens only on the common list.
        return ServiceType.COMMON_EVENTS.merge(ServiceType.FEED_LIST_EVENTS);
    }
}
