/*
 * Context for one strategy application on a view bound by Api2NativeAdData. It holds the view, the
 * owning ad data, the strategy, the click parent and the activity. The ad response, expose id,
 * details and summary are read from the owner at call time, and the recycled case returns null or
 * "recycled" instead. recycle clears the view, owner, strategy and click parent, keeps the
 * activity, and returns true.
 */
package com.talmetec.sdk.view.handler.api2.nativead;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.strategy.AdContext;
import com.talmetec.sdk.view.strategy.AdStrategy;

/**
 * Ad context for a view bound by an {@link Api2NativeAdData}.
 */

public class NativeAdViewExt extends AdContext {
    private Api2NativeAdData owner;
    private View adView;
    private AdStrategy strategy;
    /**
     * The host or container view given to bindView, and null when none was supplied.
     */
    private View clickParent;
    private Activity activity;

    public NativeAdViewExt(View adView, Api2NativeAdData owner, AdStrategy strategy, View clickParent,Activity activity) {
        this.adView = adView;
        this.owner = owner;
        this.strategy = strategy;
        this.clickParent = clickParent;
        this.activity = activity;
    }


    @Override
    public View getView() {
        return adView;
    }

    @Override
    public void render() {

    }

    @Override
    public AdResponse getAdResponse() {
        return isRecycled() ? null : owner.getAdResponse();
    }

    @Override
    public String getExposeId() {
        return isRecycled() ? "recycled" : owner.getExposeId();
    }

    @Override
    public String getDetails() {
        if(isRecycled()){return "recycled";}
        AdResponse adResponse = getAdResponse();
        // Joins the request id, title, this object's toString, the code id and the recycled flag
        // with "_". The last part is always false, since the recycled case has already returned.
        return adResponse.getClientRequest().getRequestId() + "_"
                + owner.getTitle() + "_"
                + this.toString()+ "_"
                + adResponse.getClientRequest().getCodeId() + "_"
                + isRecycled();
    }

    @Override
    public String getSummary() {
        // The "recycled" result comes from isRecycled(). Otherwise the text ends with the
        // inherited isRecycled field.
        return isRecycled() ? "recycled" : (owner.getTitle() + "_" + this.toString()) + "_isRecycled = " + isRecycled;
    }

    @Override
    public AdStrategy getStrategy() {
        return strategy;
    }

    @Override
    public View getClickParent() {
        return clickParent;
    }

    @Override
    public Activity getActivity() {
        return activity;
    }

    @Override
    public boolean recycle() {
        Log.i("Recycler", "ESPGDTNativeAdViewExt recycle");
        // The base recycle runs before the fields are cleared. The activity is kept, so
        // getActivity still answers after recycle.
        super.recycle();
        adView = null;
        owner = null;
        strategy = null;
        clickParent = null;
        return true;
    }
}
