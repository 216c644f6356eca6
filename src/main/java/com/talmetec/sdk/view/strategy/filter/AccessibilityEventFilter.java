/*
 * Rejects accessibility events that report a view click or long click with code 6, and passes
 * every other event type, as well as every event on devices below Jelly Bean.
 */
package com.talmetec.sdk.view.strategy.filter;

import android.os.Build;
import android.util.Log;
import android.view.accessibility.AccessibilityEvent;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;

public class AccessibilityEventFilter extends InputEventFilter<AccessibilityEvent> {

    @Override
    public String getName() {
        return "AccessibilityEFilter";
    }

    @Override
    protected FilterResult doFilter(AdResponse adResponse, AccessibilityEvent accessibilityEvent) {
        Logger.i("AccessibilityEFilter","doFilter enter");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            Log.i("AccessibilityEFilter","handleAccessibilityEvent event = " + accessibilityEvent);
            // Keeps only the lowest set bit of the event type, so a type value with several bits
            // set is reduced to one single-type bit before it is compared. For example, 0b0101
            // becomes 0b0001.
            int eventTypeBit = 1 << Integer.numberOfTrailingZeros(accessibilityEvent.getEventType());
            if (AccessibilityEvent.TYPE_VIEW_CLICKED == eventTypeBit) {
                return FilterResult.of(6, "VIEW_CLICKED");
            }
            if (AccessibilityEvent.TYPE_VIEW_LONG_CLICKED == eventTypeBit) {
                return FilterResult.of(6, "VIEW_LONG_CLICKED");
            }
        }
        return FilterResult.VALID;
    }
}
