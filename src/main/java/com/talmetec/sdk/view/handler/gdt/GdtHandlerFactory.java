/*
 * Picks a handler per ad format for the base factory adapter, creating a new instance on each
 * call. Reward video, banner and interstitial always get their gdt handler. Splash chooses between
 * two gdt splash versions from a request parameter, and information flow chooses by the response's
 * fill type.
 */
package com.talmetec.sdk.view.handler.gdt;

import android.util.Log;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.service.ad.entity.ResponseData;
import com.talmetec.sdk.view.handler.AdHandler;
import com.talmetec.sdk.view.handler.AdHandlerFactoryAdapter;
import com.talmetec.sdk.view.handler.gdt.feed.GdtSelfRenderFeedHandler;
import com.talmetec.sdk.view.handler.gdt.feed.GdtTemplateFeedHandler;
import com.talmetec.sdk.view.handler.gdt.splash.GdtSplashHandlerV9;

public class GdtHandlerFactory extends AdHandlerFactoryAdapter {

    @Override
    protected AdHandler createRewardVideoHandler(AdRequest adRequest, ResponseData adResult) {
        return new com.talmetec.sdk.view.handler.gdt.rewardvideo.GdtRewardVideoHandler();
    }

    @Override
    protected AdHandler createBannerHandler(AdRequest adRequest, ResponseData adResult) {
        return new com.talmetec.sdk.view.handler.gdt.banner.GdtBannerHandler();
    }

    @Override
    protected AdHandler createInterstitialHandler(AdRequest adRequest, ResponseData adResult) {
        return new com.talmetec.sdk.view.handler.gdt.interstitial.GdtInterstitialHandler();
    }

    @Override
    protected AdHandler createSplashHandler(AdRequest adRequest, ResponseData adResult) {
        // When hasParameterBitValue returns true for key com.sdk.key.ESP with 128, the V9 handler
        // is used, otherwise V8New; the log line records which was chosen.
        if(adRequest.hasParameterBitValue("com.sdk.key.ESP",128)){
            Log.i("GDTADHDLERFCTRY", "GDTSplashHandlerImplV9");
            return new GdtSplashHandlerV9();
        }else{
            Log.i("GDTADHDLERFCTRY", "GDTSplashHandlerImplV8New");
            return new com.talmetec.sdk.view.handler.gdt.splash.GdtSplashHandlerV8New();
        }
    }

    @Override
    protected AdHandler createInformationFlowHandler(AdRequest adRequest, ResponseData adResult) {
        // Template fill wins when both flags are set; with neither, null is returned and callers
        // must cope with having no handler.
        if (adResult.isTemplateFillType()) {// 模版渲染
            return new GdtTemplateFeedHandler();
        } else if (adResult.isSelfRenderFillType()) {// 自渲染
            return new GdtSelfRenderFeedHandler();
        } else {
            return null;
        }
    }

}
