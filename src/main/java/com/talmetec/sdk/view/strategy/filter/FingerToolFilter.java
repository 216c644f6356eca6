/*
 * Accepts a motion event only when its first pointer is a finger. It returns code 3 when the event
 * has no pointers and code 4 for any other tool type.
 */
package com.talmetec.sdk.view.strategy.filter;

import android.view.MotionEvent;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.ad.entity.AdResponse;

public class FingerToolFilter extends InputEventFilter<MotionEvent> {

    @Override
    public String getName() {
        return "MotionEFingerFilter";
    }

    @Override
    public FilterResult doFilter(AdResponse adResponse, MotionEvent motionEvent) {
        Logger.i("MotionEFingerFilter","doFilter enter");
        String  messageString;
        int code;
        if(motionEvent.getPointerCount() >= 1){
            // Only pointer 0 is checked, so the tool types of later pointers in a multi-touch
            // event do not affect the result.
            int toolType = motionEvent.getToolType(0); // first pointer
            Logger.i("MotionEFingerFilter","doFilter event(" + AdClickHelper.describe(motionEvent) + ") getFlags = " + motionEvent.getFlags() + " , getEdgeFlags = " + motionEvent.getEdgeFlags() + ", toolType = " + toolType);
            if(toolType == MotionEvent.TOOL_TYPE_FINGER) {
                return FilterResult.VALID;
            } else {
                // Stylus, mouse, eraser and unknown tool types all end up here with the same code.
                code = 4;
                messageString = "TOOLS_FINGER_ERROR";
            }
        } else {
            code = 3;
            messageString = "POINTER_COUNT_ZERO";
            Logger.i("MotionEFingerFilter","pointer count zero");
        }
        return FilterResult.of(code, messageString);

    }
}
