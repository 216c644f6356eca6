/*
 * Wraps one native ad's data together with the view, container, strategy and activity it is shown
 * with, and exposes them through the AdContext accessors. The text accessors and getAdResponse
 * check isRecycled() first and return the "recycled" marker or null instead. They need that guard
 * because recycle() drops the ad data they would otherwise read. Any data still needed must be
 * read before recycle() is called.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import android.app.Activity;
import android.view.View;

import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.strategy.AdContext;
import com.talmetec.sdk.view.strategy.AdStrategy;

public class GdtNativeAdHolder extends AdContext {

    private GdtNativeAdData adData;
    private View view;
    private View containerView;
    private AdStrategy strategyConfig;
    private Activity activity;

    public GdtNativeAdHolder(View view, GdtNativeAdData adData, AdStrategy strategyConfig, View containerView, Activity activity) {
        this.view = view;
        this.adData = adData;
        this.strategyConfig = strategyConfig;
        this.containerView = containerView;
        this.activity = activity;
    }

    @Override
    public String getAdTitle() {
        if (isRecycled()) {
            return "recycled";
        }
        return adData.getTitle();
    }

    @Override
    public String getDebugInfo() {
        if (isRecycled()) {
            return "recycled";
        }
        // The result is built as requestId_title_holder_codeId_recycledFlag, for example
        // "r1_News_<holder>_c9_false". Both ids come from the client request attached to the ad
        // response.
        AdResponse response = getAdResponse();
        return response.getClientRequest().getRequestId() + "_" + adData.getTitle() + "_" + this.toString() + "_" + response.getClientRequest().getCodeId() + "_" + isRecycled();
    }

    @Override
    public String getStateInfo() {
        if (isRecycled()) {
            return "recycled";
        }
        return adData.getTitle() + "_" + this.toString() + "_" + "isRecycled = " + isRecycled;
    }

    @Override
    public AdResponse getAdResponse() {
        if (isRecycled()) {
            return null;
        }
        return adData.getAdResponse();
    }

    @Override
    public void render() {

    }

    @Override
    public AdStrategy getStrategyConfig() {
        return strategyConfig;
    }

    @Override
    public View getContainerView() {
        return containerView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public boolean recycle() {
        // Runs the base class recycling first, then clears the view, ad data, container and
        // strategy references. The activity reference is left in place, and the method always
        // returns true.
        super.recycle();
        view = null;
        adData = null;
        containerView = null;
        strategyConfig = null;
        return true;
    }
}
