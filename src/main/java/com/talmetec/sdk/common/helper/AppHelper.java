/*
 * Returns the app's version name through the external DeviceInfo helper, not the DeviceInfo class
 * of the api2 network package.
 */
package com.talmetec.sdk.common.helper;

import android.content.Context;

import video.yixia.tv.lab.system.DeviceInfo;

public final class AppHelper {

    public static String getAppVersion(Context context) {
        return DeviceInfo.getVersionName(context);
    }
}
