/*
 * Records touch coordinates, timing and view size into a shared AdData and forwards only the first
 * click to a callback. bind installs one instance as both the touch listener and the click
 * listener, so ACTION_DOWN and ACTION_UP fill the AdData before Android delivers the click that
 * reads it.
 */
package com.talmetec.api2.loader;

import android.view.MotionEvent;
import android.view.View;

import com.talmetec.api2.network.AdData;

public class ClickListener implements View.OnClickListener, View.OnTouchListener {

    private ClickCallback callback;
    private int clickCount = 0;
    private AdData data;
    private View view;

    public ClickListener(ClickCallback callback) {
        this.callback = callback;
    }

    /**
     * Returns null and installs nothing when view or callback is null. clickInfo must be non-null,
     * because onTouch writes into it.
     */
    public static ClickListener bind(View view, ClickCallback callback, AdData clickInfo) {
        if (view != null && callback != null) {
            ClickListener clickListener = new ClickListener(callback);
            clickListener.view = view;
            clickListener.data = clickInfo;
            view.setOnTouchListener(clickListener);
            view.setOnClickListener(clickListener);
            return clickListener;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        // clickCount caps delivery at one; later clicks on the same listener are ignored.
        if (callback != null && clickCount < 1) {
            clickCount++;
            callback.onClicked(v, this.data);
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                data.downX = (int) event.getX();
                data.downY = (int) event.getY();
                data.eventTimeStart = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                data.upX = (int) event.getX();
                data.upY = (int) event.getY();
                data.eventTimeEnd = System.currentTimeMillis();
                data.width = view.getWidth();
                data.height = view.getHeight();
                break;
        }
        // Returning false leaves the event unconsumed, so the view still produces its click.
        return false;
    }

    public interface ClickCallback {
        void onClicked(View v, AdData clickInfo);
    }

}
