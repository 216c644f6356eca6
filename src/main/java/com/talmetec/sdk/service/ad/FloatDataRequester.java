/*
 * Posts the app-info JSON, with a channel id added, to the configured float-data URL, decrypts the
 * reply and hands a parsed FloatData to the caller's listener. The request is built with two
 * callbacks, one for a response body and one for a transport error, and then handed to HttpHelper.
 * Every failure path ends in a listener call with code -1, except transport errors, which go to
 * errorNotifier.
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
import com.talmetec.sdk.service.ad.entity.FloatData;
import com.talmetec.sdk.service.appinfo.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class FloatDataRequester {

    private static String logTag = "IFATSVEIMPL";

    /**
     * Asynchronous: the result reaches the listener later, from the response callbacks, not
     * through the return value.
     */
    public static void requestFloatData(final Listener<FloatData, String> listener, String channel_id) {
        try {
            Logger.i(logTag, "requestFloatData enter");
            JSONObject postData = AppInfo.getAppInfo();
            if (postData != null) {
                // The channel id travels inside the same JSON object that becomes the POST body.
                postData.put("channel_id", channel_id);
            }
            final String url = AdConfig.getInstance().getServerConfig().getFloatDataUrl();
            Logger.printJson(AdClickHelper.formatJson((Object) postData.toString()), "IAdServiceImpl#requestAdData requestUlr = " + url + " , params ↓");
            DebugLog.log(postData, "Request -> " + url);
            JsonObjectPostRequest jsonObjectRequest = new JsonObjectPostRequest(
                    url,
                    postData,
                    new Response.Listener<String>() {
                        @Override
                        public void onResponse(String response) {
                            // An empty or null body is reported as an error before any decryption
                            // is tried.
                            if (TextUtils.isEmpty(response)) {
                                Logger.i(logTag, "requestFloatData data is null");
                                listener.onError(Listener.ErrorMessage.obtain(-1, "response data is empty"));
                            } else {
                                try {
                                    // The body arrives AES-encrypted, so it must be decrypted
                                    // before FloatData can parse it; a failure in decryption,
                                    // parsing or the listener's onSuccess lands in the catch
                                    // below.
                                    String decrypted = AES.decrypt(response);
                                    DebugLog.log(decrypted, "Response -> " + url);
                                    Listener.SuccessMessage successMessage = Listener.SuccessMessage.obtain(FloatData.build(decrypted));
                                    listener.onSuccess(successMessage);
                                    Logger.i(logTag, "requestFloatData onSuccess");
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    Logger.i(logTag, "requestFloatData Exception = " + e.getMessage());
                                    listener.onError(Listener.ErrorMessage.obtain(-1, e.getMessage()));
                                }
                            }
                        }
                    },
                    new Response.ErrorListener() {

                        @Override
                        public void onErrorResponse(VolleyError volleyError) {
                            // Network or HTTP failures pass the raw VolleyError to errorNotifier
                            // rather than building an ErrorMessage.
                            listener.errorNotifier(volleyError);
                            volleyError.printStackTrace();
                            Logger.i(logTag, "requestNotificationData onErrorResponse = " + volleyError.getMessage());
                        }
                    });
            // Only queues the request, so the method returns before any callback runs.
            HttpHelper.send(jsonObjectRequest);
        }catch (JSONException e){
            e.printStackTrace();
            Logger.i(logTag, "requestFloatData JSONException");
            listener.onError(Listener.ErrorMessage.obtain(-1, "JSONException " + e.getMessage()));
        }
    }
}
