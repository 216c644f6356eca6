/*
 * Builds a fresh JSON object on each call holding the SDK version, the host app's package name and
 * version, and the device id.
 */
package com.talmetec.sdk.service.appinfo;

import android.content.Context;

import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.common.helper.AppHelper;
import com.talmetec.sdk.common.helper.DeviceHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求数据
 */
public final class AppInfo{

    public static JSONObject getAppInfo() throws JSONException{
        // If this returns null, context.getPackageName() below throws NullPointerException.
        Context context = AdClientContext.getClientContext();
        JSONObject jsonObject = new org.json.JSONObject();
        jsonObject.put("sdk_version",AdConfig.getInstance().getSdkVersion());
        jsonObject.put("app_package",context.getPackageName());
        jsonObject.put("app_version", AppHelper.getAppVersion(context));
        jsonObject.put("device_id", DeviceHelper.getDeviceId(context));
        return jsonObject;
    }

}
