/*
 * Base for listeners that react only to the events of one AdRequest. handle reads the event's
 * AdResponse from arg1 and forwards the event through dispatchEvent to handleAdEvent only when the
 * response's request id equals this listener's. recycle clears the request, so later events are
 * dropped.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.common.runtime.event.EventListener;
import com.talmetec.sdk.service.ad.entity.AdResponse;

/**
 * 广告请求相关联事件监听基类-AdRequestEventListener
 */
public abstract class  AdRequestEventListener
        extends StrategyLifecycle
        implements EventListener {

    final static String TAG = "e";

    protected AdRequest adRequest;

    public AdRequestEventListener(AdRequest adRequest) {
        this.adRequest = adRequest;
    }

    public abstract boolean handleAdEvent(String action, AdResponse adResponse, Object obj, Event event);

    boolean dispatchEvent(String action, AdResponse adResponse, Object obj, Event event) {
        return handleAdEvent(action, adResponse, obj, event);
    }

    @Override
    public boolean handle(Event event) {
        if (adRequest == null) {
            Logger.i(TAG, "AdRequestEventListener recycled");
            // After recycle, the listener returns false for every event.
            return false;
        }
        String action = event.getAction();
        // arg1 must be an AdResponse; any other type throws ClassCastException.
        AdResponse adResponse = (AdResponse) event.getArg1();
        Object obj = event.getArg2();
        if (adResponse.getClientRequest().getRequestId().equals(adRequest.getRequestId())) {
            return dispatchEvent(action, adResponse, obj, event);
        }
        // Events for other requests are passed over with true, without calling handleAdEvent.
        return true;
    }

    @Override
    public boolean recycle() {
        super.recycle();
        adRequest = null;
        return true;
    }
}
