/*
 * Builds and runs singly linked chains of input-event checks. The factory turns a bit mask into a
 * chain that starts with StartFilter and a PassFilter, then appends the selected filters in a
 * fixed order. filter() runs a node's doFilter and forwards the event down the chain only while
 * each node returns the VALID instance. The first rejection therefore ends the walk and becomes
 * the chain's result.
 */
package com.talmetec.sdk.view.strategy.filter;

import android.view.MotionEvent;
import android.view.accessibility.AccessibilityEvent;

import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;

public abstract class InputEventFilter<T> {


    /**
     * Forwards straight to the next node, without its own null check or doFilter. A null event is
     * therefore caught by the next node's check instead.
     */
    public static class StartFilter extends PassFilter{

        @Override
        public String getName() {
            return "SFilter";
        }

        @Override
        public FilterResult filter(AdResponse ad, Object inputEvent) {
            Logger.i("StartFilter","---start---");
            if(next != null) {
                return next.filter(ad, inputEvent);
            }
            return FilterResult.VALID;
        }
    }

    public static class PassFilter extends InputEventFilter{

        @Override
        protected FilterResult doFilter(AdResponse ad, Object inputEvent) {
            return FilterResult.VALID;
        }

        @Override
        public String getName() {
            return "EFilter";
        }
    }

    public interface FilterChainFactory{
        /**
         * The order of the filters is fixed regardless of how the mask bits are combined. For
         * example, mask 6 yields
         * SFilter->EFilter->MotionEFingerFilter->MotionEDeviceIdFilter->end.
         */
        FilterChainFactory INSTANCE = new FilterChainFactory() {
            @Override
            public InputEventFilter create(int mask){
                // mask bits: 8 accessibility, 1 sdk flags, 4 finger tool, 2 device id
                InputEventFilter start = new StartFilter();
                // Because the tail starts as a PassFilter, mask 0 still produces a working
                // two-node chain that accepts every non-null event.
                InputEventFilter tail = new PassFilter();
                start.setNext(tail);
                if ((mask & 8) != 0) {
                    InputEventFilter<AccessibilityEvent> next = new AccessibilityEventFilter();
                    tail.setNext(next);
                    tail = next;
                }
                if ((mask & 1) != 0) {
                    InputEventFilter<MotionEvent> next = new SdkFlagsFilter();
                    tail.setNext(next);
                    tail = next;
                }
                if ((mask & 4) != 0) {
                    InputEventFilter<MotionEvent> next = new FingerToolFilter();
                    tail.setNext(next);
                    tail = next;
                }
                if ((mask & 2) != 0) {
                    // The device id filter is always appended last, so the tail reference is not
                    // advanced.
                    tail.setNext(new DeviceIdFilter());
                }
                if(AdConfig.getInstance().isLogEnabled()){
                    Logger.i("IEFilter",start.describe());
                }
                return start;
            }
        };

        InputEventFilter create(int mask);
    }

    /**
     * NONE is one shared instance. InputEventHandler compares against it by identity to skip
     * filtering entirely, so calling setNext on it would change it for every holder.
     */
    public static final InputEventFilter NONE = new PassFilter();
    protected InputEventFilter next = null;

    public static FilterChainFactory getChainFactory(){
        return FilterChainFactory.INSTANCE;
    }

    public void setNext(InputEventFilter next) {
        this.next = next;
    }

    protected abstract FilterResult doFilter(AdResponse ad, T inputEvent);

    /**
     * A null event returns EVENT_NULL before doFilter runs. Any result other than the VALID
     * instance stops the walk and is returned unchanged.
     */
    public FilterResult filter(AdResponse ad, T inputEvent) {
        if(inputEvent == null){
            Logger.i("IEFilter","inputEvent is null");
            return FilterResult.EVENT_NULL;
        }
        FilterResult r = doFilter(ad, inputEvent);
        Logger.i(getClass().getSimpleName(),r.toString());
        if(r == FilterResult.VALID) {
            if(next != null) {
                r = next.filter(ad, inputEvent);
            }
        }
        return r;
    }

    public InputEventFilter getNext() {
        return next;
    }

    public String getName() {
        return "IEFilter";
    }

    /**
     * Walks the next links from this node and joins the names with arrows, ending in "end".
     */
    public String describe() {
        StringBuilder sb = new StringBuilder();
        sb.append(getName()).append("->");
        InputEventFilter filter = getNext();
        while (filter != null) {
            sb.append(filter.getName()).append("->");
            filter = filter.getNext();
        }
        sb.append("end");
        return sb.toString();
    }
}
