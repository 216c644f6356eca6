/*
 * Returns the device id through the external DeviceInfo helper, not the DeviceInfo class of the
 * api2 network package.
 */
package com.talmetec.sdk.common.helper;

import android.content.Context;

import video.yixia.tv.lab.system.DeviceInfo;

public final class DeviceHelper {

    public static String getDeviceId(Context context) {
        return DeviceInfo.getDeviceId(context);
    }
}
