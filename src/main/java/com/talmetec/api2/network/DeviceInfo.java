/*
 * Builds a JSON object that describes the device: system name and release, brand, model, screen
 * size in pixels from the context's display metrics, and the Android ID.
 */
package com.talmetec.api2.network;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.DisplayMetrics;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {

    /**
     * 设备信息: 系统, 型号, 屏幕和 Android ID
     */
    public JSONObject collect(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        JSONObject result = new JSONObject();
        try {
            result.put("os", "android");
            result.put("osVersion", Build.VERSION.RELEASE);
            result.put("brand", Build.BRAND);
            result.put("model", Build.MODEL);
            result.put("screenWidth", metrics.widthPixels);
            result.put("screenHeight", metrics.heightPixels);
            // Android's JSONObject.put removes the key when the value is null, so a device without
            // an Android ID gives an object with no androidId entry.
            result.put("androidId", Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
