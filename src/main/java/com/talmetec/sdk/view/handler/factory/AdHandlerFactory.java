/*
 * Supplies one new handler per ad format to the base factory adapter, building a fresh instance on
 * every call. Request and response are only consulted when choosing the information-flow handler.
 * The splash format gets the local image splash handler rather than one from the gdt packages.
 */
package com.talmetec.sdk.view.handler.factory;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.service.ad.entity.ResponseData;
import com.talmetec.sdk.view.handler.AdHandler;
import com.talmetec.sdk.view.handler.AdHandlerFactoryAdapter;
import com.talmetec.sdk.view.handler.factory.splash.SplashImageHandler;
import com.talmetec.sdk.view.handler.gdt.feed.GdtSelfRenderFeedHandler;
import com.talmetec.sdk.view.handler.gdt.feed.GdtTemplateFeedHandler;
import com.talmetec.sdk.view.handler.gdt.interstitial.GdtInterstitialHandler;

/**
 * AdHandler Factory
 */
public class AdHandlerFactory extends AdHandlerFactoryAdapter{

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
        return new GdtInterstitialHandler();
    }

    @Override
    protected AdHandler createSplashHandler(AdRequest adRequest, ResponseData adResult) {
        // Neither argument is consulted, so every splash request gets the same image-based
        // handler.
        return new SplashImageHandler();
    }

    @Override
    protected AdHandler createInformationFlowHandler(AdRequest adRequest, ResponseData adResult) {
        // Template fill is tested first, so a response flagged for both fill types gets the
        // template handler; one flagged for neither yields null, which callers must handle.
        if (adResult.isTemplateFillType()) {// 模版渲染
            return new GdtTemplateFeedHandler();
        } else if(adResult.isSelfRenderFillType()) {// 自渲染
            return new GdtSelfRenderFeedHandler();
        }else{
            return null;
        }
    }

}
