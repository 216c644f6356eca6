package com.talmetec.sdk.view.strategy.filter;

import android.content.Context;
import android.hardware.input.InputManager;
import android.os.Build;
import android.view.InputDevice;
import android.view.MotionEvent;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.exception.UnSupportedOperationException;

/**
 * Utility for marking and testing SDK flags stored in a touch event's edge flags.
 */
public final class EventFlags {

    static final String EMPTY_STRING = "";

    public static InputDevice getInputDevice(int deviceId) throws UnSupportedOperationException {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            throw new UnSupportedOperationException("getInputDevice android_low_version");
        }
        InputManager inputManager = (InputManager) AdClientContext.getClientContext().getSystemService(Context.INPUT_SERVICE);
        return inputManager.getInputDevice(deviceId);
    }

    public static void markEdgeFlags(MotionEvent me) { // mark edge flags with SDK flags.
        if (!hasPrivateFlag(me)) {
            if (!hasSdkFlag(me)) {
                // private flag | sdk flag
                setEdgeFlag(me, 285212672);
            }
        }
    }

    static void setEdgeFlag(MotionEvent me, int flag) {
        int edgeFlags = me.getEdgeFlags();
        edgeFlags |= flag;
        me.setEdgeFlags(edgeFlags);
    }

    /**
     * Returns true if the private flag or the SDK flag is set.
     */
    public static boolean hasAnyFlag(MotionEvent me) {
        return hasPrivateFlag(me) || hasSdkFlag(me);
    }

    /**
     * Returns true if any of the given bits is set in the edge flags.
     */
    static boolean testEdgeFlag(MotionEvent me, int flag) {
        return (me.getEdgeFlags() & flag) != 0;
    }

    public static boolean hasSdkFlag(MotionEvent me) {
        return testEdgeFlag(me, 16777216);
    }

    public static boolean hasPrivateFlag(MotionEvent me) {
        return testEdgeFlag(me, 268435456);
    }
}
