/*
 * Loads native express feed ads through TTAdSdk on the UI thread and turns each returned ad into
 * an ExpressAdWrapper, reporting outcomes as events through EventScheduler. handleAd initializes
 * the app id and then calls loadExpressAd, which builds an AdSlot from the request's size and
 * count. The load callback dispatches either "loaded" with the wrapper list or "error". Each
 * wrapper then calls back into this handler through ExpressAdListener: exposure, click and render
 * success become events tagged with the wrapper's expose id, and render failure becomes "error".
 * adNative is held until recycle clears it.
 */
package com.talmetec.sdk.view.handler.express;

import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.ThreadExecutor;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.common.runtime.event.EventScheduler;
import com.talmetec.sdk.request.SdkInitHelper;
import com.talmetec.sdk.service.ServiceType;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.Sdk3rdConfig;
import com.talmetec.sdk.view.handler.common.BaseAdHandler;
import com.talmetec.sdk.view.strategy.StrategyFactory;
import com.talmetec.sdk.view.strategy.click.AdViewCacheManager;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.ArrayList;
import java.util.List;

public class ExpressAdHandler extends BaseAdHandler implements ExpressAdWrapper.ExpressAdListener {

    static final String TAG = "a";

    @Override
    protected EventNameList getEventNameList() {
        // Event names come from the FEED_LIST entry built by the shared EventConfigBuilder
        // instance.
        return ServiceType.EventConfigBuilder.getInstance().build(ServiceType.FEED_LIST);
    }

    @Override
    protected void handleAd(AdResponse adResponse, AdListeneable adListener, Sdk3rdConfig config) {
        // App id init and the load share one runnable, so loadExpressAd never starts before the
        // init call has run.
        ThreadExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SdkInitHelper.initCsjAppId(ExpressAdHandler.this.adRequest.getContext(),
                        ExpressAdHandler.this.sdkConfig.getAppId(), ExpressAdHandler.this.sdkConfig.getAppName());
                loadExpressAd();
            }
        });
    }

    @Override
    public void onExposure(ExpressAdWrapper wrapper) {
        Logger.i(TAG, "onADExposure()");
        // The exposure time is stored on the wrapper as a string of epoch milliseconds before the
        // event is sent.
        wrapper.append("exposedTime","" + System.currentTimeMillis());
        // adResponse is shared by every wrapper from one load, so its expose_id holds the id of
        // the most recently exposed wrapper, while the event carries this wrapper's id explicitly.
        adResponse.append("expose_id",wrapper.getExposeId());
        EventScheduler.dispatch(
                Event.obtain("exposure",adResponse,wrapper).append("expose_id",wrapper.getExposeId()));
        // A new strategy is applied on each first exposure with flag false, unlike render, which
        // applies one with true.
        StrategyFactory.getInstance().createStrategy(adResponse).apply(wrapper,false);
    }

    @Override
    public void onNoAd(ExpressAdWrapper wrapper, String error, int errorCode) {
        // Render failure becomes an "error" event carrying the SDK code and message, with no
        // expose id attached.
        AdError err = new AdError(errorCode,error);
        Logger.i(TAG, "onNoAD enter , " + err);
        EventScheduler.dispatch(
                Event.obtain("error", adResponse, err));
    }

    /**
     * Converts the screen width from pixels to density-independent units, e.g. 1080 px at density
     * 3.0 gives 360; it needs adRequest to hold an Activity.
     */
    int getScreenWidth() {
        WindowManager wm = adRequest.getActivity().getWindowManager();
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int widthPixels = dm.widthPixels;
        float density = dm.density;
        return (int) (widthPixels / density);
    }

    @Override
    public void onClick(ExpressAdWrapper wrapper) {
        Logger.i(TAG, "onADClicked enter");
        // The click is passed to the view cache manager before the click event is dispatched.
        AdViewCacheManager.handleClick(wrapper);
        EventScheduler.dispatch(
                Event.obtain("click", adResponse, wrapper).append("expose_id", wrapper.getExposeId()));
    }

    @Override
    public void onRenderSuccess(ExpressAdWrapper wrapper) {
        Logger.i(TAG, "onRenderSuccess()");
        EventScheduler.dispatch(
                Event.obtain("render_success", adResponse, wrapper).append("expose_id", wrapper.getExposeId()));
    }

    public void loadExpressAd() {
        int width = adRequest.getAdSize().getAdWidth();
        int height = adRequest.getAdSize().getAdHeight();
        // A negative height is clamped to 0, while 0 itself passes through unchanged.
        if (height < 0) {
            height = 0;
        }
        // A width of 0 or less falls back to the screen width in dp, so 0 on a 1080 px screen at
        // density 3.0 becomes 360.
        if (width <= 0) {
            width = getScreenWidth();
        }
        // request between 1 and 3 ads
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(sdkConfig.getSlotId())
                .setSupportDeepLink(true)
                .setAdCount(Math.max(1, Math.min(3, adRequest.getAdRequestCount())))
                .setExpressViewAcceptedSize(width, height)
                .setImageAcceptedSize(640, 320)
                .build();
        // The ad native is created from the application context, not the activity.
        adNative = TTAdSdk.getAdManager().createAdNative(adRequest.getContext().getApplicationContext());
        adNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                AdError err = new AdError(code,message);
                Logger.i(TAG, "onNoAD enter , " + err);
                EventScheduler.dispatch(
                        Event.obtain("error", adResponse, err));
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // Exactly one event, "loaded" or "error", is dispatched per load result.
                Event event;
                // A null or empty list is treated as no ad and reported with code -1.
                if(ads != null && ads.size() != 0){
                    List<ExpressAdWrapper> list = new ArrayList<>();
                    for (int i = 0; i < ads.size(); i++) {
                        TTNativeExpressAd ad = ads.get(i);
                        // Each wrapper registers itself as its ad's interaction listener and
                        // reports back to this handler.
                        ExpressAdWrapper wrapper = new ExpressAdWrapper(adResponse,ad,ExpressAdHandler.this);
                        list.add(wrapper);
                    }
                    // The response records how many wrappers were built, e.g. 3 ads give a count
                    // of 3, before the event is created.
                    event = Event.obtain("loaded", adResponse.setResponseFeedlistCount(list.size()),list);

                }else{
                    AdError err = new AdError(-1,"无广告");
                    Logger.i(TAG, "onNoAD enter , "+ err);
                    event = Event.obtain(
                            "error", adResponse, err);
                }
                EventScheduler.dispatch(event);
            }
        });
    }

    private TTAdNative adNative;

    @Override
    public boolean recycle() {
        // Base recycling runs first, then the native reference is dropped; the result is always
        // true.
        super.recycle();
        if(adNative != null){
            adNative = null;
        }
        return true;
    }
}
