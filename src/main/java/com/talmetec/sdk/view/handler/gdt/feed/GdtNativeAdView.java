/*
 * Strategy context for an ad bound by GdtNativeAd: it keeps the container, the ad, its strategy,
 * click view and activity, and answers the strategy's queries. render does nothing. Once recycled,
 * the expose id, debug and status texts become "recycled" and getAdResponse returns null. recycle
 * clears the view, ad, strategy and click view but not the activity.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.strategy.AdContext;
import com.talmetec.sdk.view.strategy.AdStrategy;

/**
 *
 * 广点通自渲染广告的策略视图
 *
 */
public class GdtNativeAdView extends AdContext {

    private View view;  //  渲染View

    private GdtNativeAd ad; // 广告数据源

    private AdStrategy strategy;    // 广告策略

    private View clickView;

    private Activity activity;

    // 构造函数
    public GdtNativeAdView(View view, GdtNativeAd ad, AdStrategy strategy, View clickView, Activity activity) {
        this.view = view;
        this.ad = ad;
        this.strategy = strategy;
        this.clickView = clickView;
        this.activity = activity;
    }

    @Override
    public void render() {

    }

    @Override
    public String getExposeId() {

        if (isRecycled()) {
            return "recycled";
        }
        // Returns the id the ad created in its constructor, so strategy events match the ad's
        // click and exposure reports.
        return ad.getExposeId();
    }

    @Override
    public String getDebugInfo() {

        if (isRecycled()) {
            return "recycled";
        }
        // Joins the request id, ad title, this object's toString, code id and recycled flag with
        // underscores. The last part is always false here, since recycled views return early.
        AdResponse adResponse = getAdResponse();
        return adResponse.getClientRequest().getRequestId()
                + "_" + ad.getTitle()
                + "_" + this.toString()
                + "_" + adResponse.getClientRequest().getCodeId()
                + "_" + isRecycled();
    }

    @Override
    public String getStatusInfo() {

        if (isRecycled()) {
            return "recycled";
        }
        // Reads the inherited isRecycled field directly, which is false here after the early
        // return.
        return ad.getTitle()
                + "_" + this.toString()
                + "_" + "isRecycled = " + isRecycled;
    }

    @Override
    public AdResponse getAdResponse() {
        if (isRecycled()) {
            return null;
        }
        // Also returns null when only the ad was recycled, because GdtNativeAdData.recycle nulls
        // its response.
        return ad.getAdResponse();
    }

    @Override
    public AdStrategy getStrategy() {
        return strategy;
    }

    @Override
    public View getClickView() {
        return clickView;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public View getView() {
        return this.view;
    }

    @Override
    public boolean recycle() {
        // Calls super.recycle before clearing the fields, leaves the activity set, and returns
        // true.
        Log.i("Recycler", "ESPGDTNativeAdViewExt recycle");
        super.recycle();
        this.view = null;
        this.ad = null;
        this.strategy = null;
        this.clickView = null;
        return true;
    }
}
