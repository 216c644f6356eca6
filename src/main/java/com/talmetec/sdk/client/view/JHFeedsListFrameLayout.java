/*
 * Wraps a feed ad in a FrameLayout that records where each touch starts into its AdData and relays
 * window visibility, attach, detach and draw events to one AdWindowListener. Each relayed event
 * runs the framework handling first and then the listener; with no listener set, only the
 * framework handles them.
 */
package com.talmetec.sdk.client.view;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.talmetec.api2.ad.AdWindowListener;
import com.talmetec.api2.network.AdData;

/**
 * 信息流广告容器: 记下按下的位置, 把窗口和绘制事件交给监听者
 */
public class JHFeedsListFrameLayout extends FrameLayout {

    /**
     * Public so click handling can read the latest press. Only x, y, width and height are written
     * here; the other fields keep their defaults unless set elsewhere.
     */
    public AdData juHeApiAdUrlDefine = new AdData();
    private AdWindowListener listener;

    public JHFeedsListFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewStatusListenerJuHeApi(AdWindowListener listener) {
        this.listener = listener;
    }

    /**
     * onInterceptTouchEvent sees each gesture that lands inside this layout before its children
     * do, so presses on child views are recorded too; returning the super result leaves the
     * gesture with the children.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // getAction equals ACTION_DOWN only for the first finger, because later fingers report
        // ACTION_POINTER_DOWN with an index. Coordinates are relative to this layout and
        // truncated, so a press at 120.7, 45.2 stores 120 and 45.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            juHeApiAdUrlDefine.x = (int) ev.getX();
            juHeApiAdUrlDefine.y = (int) ev.getY();
            // The size is read at press time, so it matches the layout the user touched.
            juHeApiAdUrlDefine.width = getWidth();
            juHeApiAdUrlDefine.height = getHeight();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        if (listener != null) listener.onWindowVisibilityChanged(visibility);
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (listener != null) listener.dispatchDraw(canvas);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (listener != null) listener.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (listener != null) listener.onDetachedFromWindow();
    }
}
