/*
 * Applies an optional motion filter and an optional accessibility filter to the events of an ad
 * view. onTouch filters only ACTION_DOWN events. When an event is rejected, handleMotion logs a
 * text description and can report it, and its return value sets the aborted flag. onAccessibility
 * filters every event it receives. Both filters default to InputEventFilter.NONE, which skips
 * filtering until a setter installs a chain.
 */
package com.talmetec.sdk.view.strategy.filter;

import android.os.Build;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.talmetec.sdk.config.toggle.FeatureToggles;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.report.entity.ReportData;
import com.talmetec.sdk.view.strategy.TouchContext;

import java.util.Objects;

/**
 * <ul>
 * <li>默认是Pass All的Filter,采用InputEventFilter#NONE，可通过setMotionFilter设置当前的Filter</li>
 * </ul>
 */
public class InputEventHandler {

    /**
     * A handler that overrides both entry points to return false immediately, without ever
     * consulting a filter.
     */
    public static final InputEventHandler NOOP_HANDLER = new InputEventHandler() {
        @Override
        public boolean onTouch(TouchContext context, MotionEvent motionEvent) {
            return false;
        }

        @Override
        public boolean onAccessibility(TouchContext context, View view, AccessibilityEvent event) {
            return false;
        }
    };

    public static int STATE_IDLE = 0;
    public static int STATE_ACTIVE = 1;
    public static int STATE_BLOCKED = 2;
    /**
     * Motion Filter
     */
    private InputEventFilter<MotionEvent> motionFilter = InputEventFilter.NONE;

    private InputEventFilter<AccessibilityEvent> accessibilityFilter = InputEventFilter.NONE;

    /**
     * Set only by onTouch and read through isAborted. It keeps its last value until the next
     * rejected ACTION_DOWN.
     */
    private boolean aborted = false;

    /**
     * The tag and suffix are empty, so the text is the result message and ")" followed by raw
     * values. appendIfChanged leaves out values equal to their expected defaults.
     */
    private String describeMotion(MotionEvent event, FilterResult result) {
        StringBuilder dsb = new StringBuilder();
        String tv = "";
        String tag = tv;
        String suffix = tv;
        tv += "" + result.message + ")";
        dsb.append(tv);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A String is compared against an Integer here, so Objects.equals is false and the
            // action button is always appended.
            appendIfChanged(tv, dsb, tag, event.getActionButton());
        }
        final int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            // The pointer id is compared with its own index and appended only when the two differ.
            // For example, id 0 at index 0 is omitted.
            appendIfChanged(i, dsb, tag + i + suffix, event.getPointerId(i));
            float x = event.getX(i);
            float y = event.getY(i);
            // Coordinates are appended only when they are not both zero.
            if (x != 0 || y != 0) {
                dsb.append(tag).append(i).append("]=").append(x);
                dsb.append(tag).append(i).append("]=").append(y);
            }
            event.getToolType(0);
            dsb.append(suffix).append(event.getEventTime());
        }
        appendIfChanged(tv, dsb, tag, Integer.toHexString(event.getFlags()));
        appendIfChanged(tv, dsb, tag, Integer.toHexString(event.getEdgeFlags()));
        // A single-pointer event omits its count, and an event with no history omits its history
        // size.
        appendIfChanged(1, dsb, tag, pointerCount);
        appendIfChanged(0, dsb, tag, event.getHistorySize());
        dsb.append(tag).append(event.getEventTime()).append(suffix).
                append(event.getDownTime()).append(tag).append(event.getDeviceId()).
                append(", src=0x").append(Integer.toHexString(event.getSource())).
                append(" }");
        return dsb.toString();
    }


    private String describeAccessibility(AccessibilityEvent event, FilterResult result) {
        StringBuilder dsb = new StringBuilder(128);
        String tv = "";
        tv += "" + result.message + ")";
        dsb.append(tv);
        return dsb.toString();
    }

    /**
     * java.util.Objects exists only from API 19. Below KitKat, the short circuit appends
     * unconditionally and never calls Objects.equals.
     */
    private static <T> void appendIfChanged(T lastValue, StringBuilder dsb, String what, T newValue) {
        if (Build.VERSION.SDK_INT
                < Build.VERSION_CODES.KITKAT || !Objects.equals(lastValue, newValue)) {
            dsb.append(what).append(newValue);
        }
    }

    /**
     * 设置MotionEvent过滤器
     */
    public InputEventHandler setMotionFilter(InputEventFilter<MotionEvent> filter) {
        // Passing null restores NONE, which makes onTouch skip filtering.
        this.motionFilter = filter == null ? InputEventFilter.NONE : filter;
        return this;
    }

    public InputEventHandler setAccessibilityFilter(InputEventFilter<AccessibilityEventFilter> filter) {
        // The parameter's type argument differs from the field's, so the value is cast through the
        // raw type. That cast is unchecked.
        this.accessibilityFilter = filter == null ? InputEventFilter.NONE : (InputEventFilter<AccessibilityEvent>) (InputEventFilter) filter;
        return this;
    }

    public boolean isAborted() {
        return aborted;
    }

    /**
     * Returns true unless the "abort_me" toggle is enabled, and onTouch stores that value in
     * aborted.
     */
    public boolean handleMotion(AdResponse ad, FilterResult result, MotionEvent me) {
        String describeMe;
        if(me != null){
            describeMe = describeMotion(me, result);
        } else {
            // Without an event, only the result message is logged and reported.
            describeMe = result.message;
        }
        Log.i("InputEventHandler", describeMe);
        boolean isIERep = FeatureToggles.isEnabled("ie_can_report");
        if (isIERep) {
            ReportData data = ReportData.obtain(describeMe, "input_event");
            data.startReport();
        }
        boolean disIE = FeatureToggles.isEnabled("abort_me");
        return !disIE;
    }

    public boolean handleAccessibility(AdResponse ad, FilterResult result, AccessibilityEvent e){
        String describeE;
        if(e != null){
            describeE = describeAccessibility(e, result);
        } else {
            describeE = result.message;
        }
        Log.i("InputEventHandler", describeE);
        boolean isIERep = FeatureToggles.isEnabled("ie_can_report");
        if (isIERep) {
            ReportData data = ReportData.obtain(describeE, "input_event");
            data.startReport();
        }
        // The return value is always true and does not depend on any toggle.
        return true;
    }

    /**
     * Filtering needs a non-NONE filter, an ACTION_DOWN event and a TouchContext carrying a
     * response. Any other event leaves aborted unchanged.
     */
    public boolean onTouch(TouchContext touchContext, MotionEvent event) {
        // Touch Events Monitor
        if (InputEventFilter.NONE != this.motionFilter && (event.getAction() == MotionEvent.ACTION_DOWN && touchContext != null && touchContext.response != null)) {

            FilterResult result = motionFilter.filter(touchContext.response, event);
            if (result != FilterResult.VALID) {
                aborted = handleMotion(touchContext.response, result, event);
                // A rejected down inside the bounds clears aborted. Coordinates are truncated
                // first, so (10.7, 20.2) is tested as (10, 20).
                if (touchContext.bounds.contains((int) event.getX(), (int) event.getY())) {
                    aborted = false;
                }
            }
        }
        // Always returns false, so this handler never consumes the touch event.
        return false;

    }

    public boolean onAccessibility(TouchContext touchContext, View v, AccessibilityEvent event) {
        // There is no event-type check here, so every accessibility event is filtered when a
        // response is present.
        if(InputEventFilter.NONE != accessibilityFilter && (touchContext != null && touchContext.response != null)) {
            FilterResult result = accessibilityFilter.filter(touchContext.response, event);
            if (result != FilterResult.VALID) {
                handleAccessibility(touchContext.response, result, event);
            }
        }
        // Returns true whether or not the filter ran or rejected the event.
        return true;
    }
}
