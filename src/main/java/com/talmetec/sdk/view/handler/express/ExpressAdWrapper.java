/*
 * Wraps one TTNativeExpressAd as an AdContext and forwards the SDK's interaction callbacks to an
 * ExpressAdListener. The constructor assigns a random UUID as the expose id and registers the
 * wrapper as the ad's interaction listener. Exposure is forwarded at most once per wrapper.
 * getView fetches and caches the express view, and render proceeds only after that, rendering the
 * ad and applying a new strategy. recycle stops and releases the strategy and destroys the ad.
 */
package com.talmetec.sdk.view.handler.express;

import android.app.Activity;
import android.view.View;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.strategy.AdContext;
import com.talmetec.sdk.view.strategy.AdStrategy;
import com.talmetec.sdk.view.strategy.StrategyFactory;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import java.util.UUID;

public class ExpressAdWrapper extends AdContext implements TTNativeExpressAd.ExpressAdInteractionListener{

    private String exposeId;
    private TTNativeExpressAd expressAd;
    private AdResponse adResponse;
    private ExpressAdListener listener;

    private View adView;

    public ExpressAdWrapper(AdResponse adResponse, TTNativeExpressAd expressAd, ExpressAdListener listener){
        this.listener = listener;
        this.expressAd = expressAd;
        this.adResponse = adResponse;
        // A fresh UUID per wrapper ties the exposure, click and render events of this one ad
        // together.
        this.exposeId = UUID.randomUUID().toString();
        this.expressAd.setExpressInteractionListener(this);
    }

    /**
     * Guards onAdShow so only the first show per wrapper reaches listener.onExposure; later shows
     * are ignored.
     */
    private boolean exposed;
    //曝光广告
    @Override
    public void onAdShow(View view, int type) {
        if(!exposed){
            exposed = true;
            listener.onExposure(this);
        }

    }

    @Override
    public void onAdClicked(View view, int type) {
        listener.onClick(this);
    }

    @Override
    public void onRenderFail(View view, String msg, int code) {
        listener.onNoAd(this, msg, code);
    }

    @Override
    public void onRenderSuccess(View rootView, float width, float height) {
        listener.onRenderSuccess(this);
    }

    @Override
    public String getExposeId() {
        return exposeId;
    }

    @Override
    public String getKey() {
        return this.toString();
    }

    @Override
    public String getCacheKey() {
        // The cache key is the same string as getKey.
        return getKey();
    }

    @Override
    public AdResponse getAdResponse() {
        return adResponse;
    }

    private AdStrategy strategy;
    @Override
    public AdStrategy getStrategy() {
        return strategy;
    }

    @Override
    public View getExtraView() {
        return null;
    }

    @Override
    public Activity getActivity() {
        // The activity is taken from the client request stored on the response.
        return adResponse.getClientRequest().getActivity();
    }

    @Override
    public View getView() {
        // The view is fetched from the ad once and cached, so later calls return the same
        // instance.
        if(adView == null){
            adView = expressAd.getExpressAdView();
        }
        return adView;
    }

    @Override
    public boolean recycle() {
        Logger.i("CSJTMPAVIMPL", "recycle enter");
        super.recycle();
        // The strategy is stopped before it is recycled, and the fields are nulled so a second
        // recycle skips both the strategy and expressAd.destroy.
        if(strategy != null){
            strategy.stop();
            strategy.recycle();
            strategy = null;
        }
        if(expressAd != null){
            expressAd.destroy();
            expressAd = null;
        }
        return true;
    }

    @Override
    public void render() {
        // render does nothing until getView has cached the view; the strategy here is applied with
        // flag true, unlike false on exposure.
        if(adView != null){
            expressAd.render();
            strategy = StrategyFactory.getInstance().createStrategy(adResponse);
            strategy.apply(this,true);
        }
    }

    /**
     * ExpressAdHandler implements this to turn wrapper callbacks into dispatched events.
     */
    public interface ExpressAdListener {
        void onExposure(ExpressAdWrapper wrapper);
        void onNoAd(ExpressAdWrapper wrapper,String error,int errorCode);
        void onClick(ExpressAdWrapper wrapper);
        void onRenderSuccess(ExpressAdWrapper wrapper);
    }
}
