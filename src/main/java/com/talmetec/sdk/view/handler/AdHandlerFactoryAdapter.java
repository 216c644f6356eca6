/*
 * Turns the SDK and API hooks of AdHandlerFactory into per-ad-type hooks. Both route to
 * createHandlerByAdType, which branches on the request's AdType and calls the matching create
 * method. Each of those returns null unless a subclass overrides it, and an unlisted type also
 * yields null; DEFAULT_FACTORY replaces that null with EXCEPTION_HANDLER. Because createAdHandler
 * throws, a subclass only produces handlers when called through its hooks, as DEFAULT_FACTORY does
 * after a registry lookup.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.AdType;
import com.talmetec.sdk.exception.AdSdkRuntimeException;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.ResponseData;

/**
 * {@link AdHandlerFactory} 的适配实现，按广告类型创建广告业务处理器{@link AdHandler}实例
 * <p>
 * 子类按需覆盖对应广告类型的创建方法
 */
public abstract class AdHandlerFactoryAdapter extends AdHandlerFactory {

    @Override
    protected AdHandler createSdkHandler(AdRequest adRequest, ResponseData responseData) {
        return createHandlerByAdType(adRequest, responseData);
    }

    /**
     * Throws AdSdkRuntimeException instead of returning the base EXCEPTION_HANDLER, so calling
     * this entry point on an adapter fails loudly.
     */
    @Override
    public AdHandler createAdHandler(AdResponse adResponse) {
        throw new AdSdkRuntimeException("AdHandlerFactoryAdapter not support createAdHandler");
    }

    @Override
    protected AdHandler createApiHandler(AdRequest adRequest, ResponseData responseData) {
        return createHandlerByAdType(adRequest, responseData);
    }

    /**
     * SDK and API sources share this dispatch, so one override serves both. For example,
     * overriding createBannerHandler affects BANNER requests arriving from either hook.
     */
    AdHandler createHandlerByAdType(AdRequest adRequest, ResponseData responseData) {
        AdHandler result = null;
        AdType adType = adRequest.getAdType();
        if (AdType.SPLASH == adType) {
            result = createSplashHandler(adRequest, responseData);
        } else if (AdType.INFORMATION_FLOW == adType) {
            result = createInformationFlowHandler(adRequest, responseData);
        } else if (AdType.INTERSTITIAL == adType) {
            result = createInterstitialHandler(adRequest, responseData);
        } else if (AdType.BANNER == adType) {
            result = createBannerHandler(adRequest, responseData);
        } else if (AdType.REWARD_VIDEO == adType) {
            result = createRewardVideoHandler(adRequest, responseData);
        } else if (AdType.REWARD_VIDEO_DOWNLOAD == adType) {
            result = createRewardVideoDownloadHandler(adRequest, responseData);
        } else if (AdType.FULL_SCREEN_VIDEO == adType) {
            result = createFullScreenVideoHandler(adRequest, responseData);
        }
        // Null when the type matches no branch or when the chosen create method is not overridden.
        return result;
    }

    protected AdHandler createFullScreenVideoHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }

    protected AdHandler createRewardVideoDownloadHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }

    protected AdHandler createRewardVideoHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }

    protected AdHandler createBannerHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }

    protected AdHandler createInterstitialHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }

    protected AdHandler createSplashHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }

    protected AdHandler createInformationFlowHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }
}
