/*
 * Checks the input device behind a motion event. It returns code 1 when the device id resolves to
 * no InputDevice. It returns code 2 when the device's sources do not include every touchscreen
 * source bit. Otherwise the event is valid.
 */
package com.talmetec.sdk.view.strategy.filter;

import android.view.InputDevice;
import android.view.MotionEvent;

import com.talmetec.sdk.client.exception.UnSupportedOperationException;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;

public class DeviceIdFilter extends InputEventFilter<MotionEvent> {

    @Override
    public String getName() {
        return "MotionEDeviceIdFilter";
    }

    @Override
    public FilterResult doFilter(AdResponse adResponse, MotionEvent motionEvent) {
        Logger.i("MotionEDeviceIdFilter","doFilter enter");
        int deviceId = motionEvent.getDeviceId();
        InputDevice inputDevice;
        try {
            inputDevice = EventFlags.getInputDevice(deviceId);
        } catch (UnSupportedOperationException e) {
            e.printStackTrace();
            // Below Jelly Bean, EventFlags cannot look up devices, so the filter passes the event
            // instead of rejecting it.
            return FilterResult.VALID;
        }

        if (inputDevice == null) {
            Logger.i("MotionEDeviceIdFilter","inputDevice not found");
            return FilterResult.of(1, "DEVICE_ID_NOT_FOUND");
        } else {
            int sources = inputDevice.getSources();
            // A missing keyboard source is only logged and never rejects the event.
            if ((sources & InputDevice.SOURCE_KEYBOARD) != InputDevice.SOURCE_KEYBOARD) {
                Logger.i("MotionEDeviceIdFilter","SOURCE_KEYBOARD not found");
            }
            // All bits of SOURCE_TOUCHSCREEN must be present. A device that reports only part of
            // the mask fails this check.
            if ((sources & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN) {
                Logger.i("MotionEDeviceIdFilter","SOURCE_TOUCHSCREEN not found");
                return FilterResult.of(2, "SOURCE_TOUCH_SCRREN_NOT_FOUND");
            }
        }
        return FilterResult.VALID;
    }
}
