/*
 * Posts the app-info JSON from AppInfo.getAppInfo to the URL in the AdConfig request config and
 * reports the outcome to a Listener of NotificationData. A body that arrives goes through
 * AES.decrypt and NotificationData.parse before onSuccess. Transport failures go to
 * listener.errorNotifier, and a JSONException raised while the request is built ends in onError
 * with code -1. The same params object is both the request body and what gets logged.
 */
package com.talmetec.sdk.service.ad;

import android.text.TextUtils;

import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.common.helper.AES;
import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.JsonObjectPostRequest;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.debug.DebugLog;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.appinfo.AppInfo;
import com.talmetec.sdk.view.strategy.notification.NotificationData;

import org.json.JSONException;
import org.json.JSONObject;

public class NfiDataRequester {
    private static String TAG = "com.talmetec.sdk.service.ad.d";

    /**
     * Returns once the request has been handed to HttpHelper.send, so results reach the caller
     * only through the listener callbacks. Nothing is returned, and the listener is not checked
     * for null before use.
     */
    public static void requestNfiData(final Listener<NotificationData, String> listener) {
        try {
            Logger.i(TAG, "requestNfiData enter");
            final JSONObject params = AppInfo.getAppInfo();
            final String requestUrl = AdConfig.getInstance().getRequestConfig().getUrl();
            Logger.printJson(AdClickHelper.format(params.toString()), "IAdServiceImpl#requestAdData requestUlr = " + requestUrl + " , params ↓");
            DebugLog.log(params, "Request -> "  + requestUrl);
            HttpHelper.send(new JsonObjectPostRequest(requestUrl, params, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    // An empty or null body is reported as error -1 and is never passed to AES.decrypt
                    // or parsed.
                    if (TextUtils.isEmpty(response)) {
                        Logger.i(TAG, "requestNfiData response data is empty");
                        listener.onError(Listener.ErrorMessage.obtain(-1, "response data is empty"));
                        return;
                    }
                    try {
                        String decrypted = AES.decrypt(response);
                        DebugLog.log(decrypted, "Response -> "  + requestUrl);
                        // The parser gets the output of AES.decrypt, not the raw body. An exception from
                        // AES.decrypt, from parsing or from the listener's own onSuccess falls to the
                        // catch below and becomes error -1.
                        Listener.SuccessMessage successMessage = Listener.SuccessMessage.obtain(NotificationData.parse(decrypted));
                        listener.onSuccess(successMessage);
                        Logger.printJson("requestNfiData onSuccess", decrypted);
                    } catch (Exception e) {
                        e.printStackTrace();
                        Logger.i(TAG, "requestNfiData Exception = " + e.getMessage());
                        listener.onError(Listener.ErrorMessage.obtain(-1, e.getMessage()));
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    // Transport failures use a different callback from decrypt or parse failures:
                    // errorNotifier gets the raw VolleyError, not an ErrorMessage with code -1.
                    listener.errorNotifier(error);
                    error.printStackTrace();
                    Logger.i(TAG, "requestNfiData onErrorResponse = " + error.getMessage());
                }
            }));
        } catch (JSONException e) {
            e.printStackTrace();
            Logger.i(TAG, "requestNfiData JSONException");
            listener.onError(Listener.ErrorMessage.obtain(-1, "JSONException " + e.getMessage()));
        }
    }
}
