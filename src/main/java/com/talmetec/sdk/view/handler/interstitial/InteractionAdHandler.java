/*
 * Requests a single interstitial interaction ad and shows it on the request's activity as soon as
 * it loads. handleAd delegates to showInteractionAd, which initializes the app id, creates the ad
 * native from CsjAppIdHandler's manager, requests permissions if needed, and then loads with an ad
 * count of one. Load errors and exceptions raised while starting the load are only logged, and no
 * events are dispatched. recycle keeps no state and always returns true.
 */
package com.talmetec.sdk.view.handler.interstitial;

import android.app.Activity;

import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.request.SdkInitHelper;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.Sdk3rdConfig;
import com.talmetec.sdk.view.handler.common.BaseAdHandler;
import com.talmetec.sdk.view.handler.c.CsjAppIdHandler;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTInteractionAd;

public class InteractionAdHandler extends BaseAdHandler {

    @Override
    protected EventNameList getEventNameList() {
        // No event name list is configured for this handler.
        return null;
    }

    @Override
    protected void handleAd(AdResponse response, AdListeneable listeneable, Sdk3rdConfig message) {
        showInteractionAd();
    }

    @Override
    public boolean recycle() {
        return true;
    }


    public void showInteractionAd(){
        final Activity activity = adRequest.getActivity();

        // App id init runs before the ad native is created from the manager.
        SdkInitHelper.initCsjAppId(activity, sdkConfig.getAppId(),"示例资讯");

        TTAdNative adNative = CsjAppIdHandler.getAdManager().createAdNative(activity);
        CsjAppIdHandler.getAdManager().requestPermissionIfNecessary(activity);
        //请求广告

        try {
            // Only this load call sits inside the try; failures in the init and permission steps
            // above propagate to the caller.
            adNative.loadInteractionAd(new AdSlot.Builder()
                    .setCodeId(sdkConfig.getSlotId())
                    .setSupportDeepLink(true)
                    .setAdCount(1)
                    .build(), new TTAdNative.InteractionAdListener() {
                @Override
                public void onError(int code, String message) {
                    // A load error is only logged, so the caller receives no error notification.
                    Logger.i("CSJInterstitialHandlerImpl", "onError enter , code = " + code + " , message = " + message);
                }

                @Override
                public void onInteractionAdLoad(TTInteractionAd ttInteractionAd) {
                    Logger.i("CSJInterstitialHandlerImpl", "onInteractionAdLoad enter");
                    // The ad is shown on the activity captured when the request began.
                    ttInteractionAd.showInteractionAd(activity);
                }
            });
        }catch (Exception e){
            // Exceptions from starting the load are logged and swallowed, so handleAd returns
            // normally.
            e.printStackTrace();
            Logger.i("CSJInterstitialHandlerImpl", "onInteractionAdLoad exception = "+e.getMessage());
        }
    }
}
