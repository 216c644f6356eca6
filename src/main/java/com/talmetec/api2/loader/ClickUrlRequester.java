/*
 * Resolves an ad's click address. request fetches the clickUrl as text, ClickUrlResponse.parse
 * turns the answer into a click id, click type and target address, and the caller's
 * ClickUrlCallback receives the result. Every failure, whether an empty address, a network error
 * or an answer that does not parse, hands the callback an empty ClickUrlResponse instead of an
 * error, so callers test isEmpty rather than catching.
 */
package com.talmetec.api2.loader;

import android.text.TextUtils;

import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.StringRequest;
import com.talmetec.sdk.common.log.Logger;

import org.json.JSONObject;

/**
 * 点击接口: 点击时请求素材的 clickUrl, 应答 {"ret":0,"data":{"clickid":..,"dstlink":..}} 给出
 * 点击ID和真实的跳转/下载地址; 失败时回调空结果
 */
public class ClickUrlRequester {

    public static void request(String clickUrl, final ClickUrlCallback callback) {
        // An empty or null address skips the network: the callback runs at once, before request
        // returns, with an empty response.
        if (TextUtils.isEmpty(clickUrl)) {
            callback.onResult(new ClickUrlResponse());
            return;
        }
        HttpHelper.send(new StringRequest(clickUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // parse never throws, so even a malformed body reaches the callback, only with its
                // fields left unset.
                callback.onResult(ClickUrlResponse.parse(response));
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Logger.i("ClickUrlRequester", "onErrorResponse " + error.getMessage());
                // The error is only logged, so the caller cannot tell a network failure from an
                // answer without a target; both give an empty response.
                callback.onResult(new ClickUrlResponse());
            }
        }));
    }

    public interface ClickUrlCallback {
        void onResult(ClickUrlResponse clickUrlResponse);
    }

    public static class ClickUrlResponse {
        public String clickId;
        /**
         * Defaults to 0 when the answer has no clicktype.
         */
        public int clickType;
        /** 真实地址, url / landingUrl / downloadUrl 同值 */
        public String url;
        public String landingUrl;
        public String downloadUrl;

        /**
         * Fields keep their defaults unless ret is exactly 0 and data is an object; a missing ret
         * reads as -1. For {"ret":0,"data":{"clickid":"c1","dstlink":"u"}} the result has clickId
         * c1, clickType 0, and url, landingUrl and downloadUrl all set to u. Any exception from a
         * null or malformed body is caught here.
         */
        static ClickUrlResponse parse(String response) {
            ClickUrlResponse result = new ClickUrlResponse();
            try {
                JSONObject object = new JSONObject(response);
                JSONObject data = object.optJSONObject("data");
                if (object.optInt("ret", -1) == 0 && data != null) {
                    result.clickId = data.optString("clickid", null);
                    result.clickType = data.optInt("clicktype");
                    result.url = result.landingUrl = result.downloadUrl = data.optString("dstlink", null);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        /**
         * True when dstlink was missing or empty, which is also the state of every failure result.
         */
        public boolean isEmpty() {
            return TextUtils.isEmpty(url);
        }

        @Override
        public String toString() {
            return "ClickUrlResponse{clickId='" + clickId + "', url='" + url + "'}";
        }
    }
}
