/*
 * Rejects a motion event with code 5 when its edge flags carry neither the private flag nor the
 * SDK flag that EventFlags tests for.
 */
package com.talmetec.sdk.view.strategy.filter;

import android.view.MotionEvent;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;

public class SdkFlagsFilter extends InputEventFilter<MotionEvent> {

    @Override
    protected FilterResult doFilter(AdResponse adResponse, MotionEvent motionEvent) {
        Logger.i("MotionESdkFlagsFilter","doFilter enter");
        // Events that EventFlags.markEdgeFlags has already processed carry both bits, so they
        // pass.
        if(!EventFlags.hasAnyFlag(motionEvent) ){
            return FilterResult.of(5, "SDK_FLAG_NOT_FOUND");
        } else {
            return FilterResult.VALID;
        }
    }

    @Override
    public String getName() {
        return "MotionESdkFlagsFilter";
    }
}
