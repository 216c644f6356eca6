/*
 * A strategy layout that routes all of its touch input to another view supplied after
 * construction, so that view decides how gestures inside this layout are handled.
 */
package com.talmetec.sdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.talmetec.sdk.view.strategy.StrategyLayout;

public class FeedsListFrameLayout4 extends StrategyLayout {

    /**
     * Public and also set through setEventDispatcher; it may stay null.
     */
    public View eventDispatcher;

    public FeedsListFrameLayout4(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Forwards every touch event to the dispatcher view; without one, nothing is handled.
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return eventDispatcher != null ? eventDispatcher.dispatchTouchEvent(ev) : false;
    }

    public void setEventDispatcher(View eventDispatcher) {
        this.eventDispatcher = eventDispatcher;
    }
}
