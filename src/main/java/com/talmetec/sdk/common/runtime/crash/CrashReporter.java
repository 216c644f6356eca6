/*
 * Runs once, on the thread CrashCollector starts. If a crash from an earlier run is stored, it
 * builds a JSON body from AppInfo.getAppInfo(), the crash log and time, and device details, and
 * POSTs it to the configured crash-report URL through HttpHelper. Any server response, even an
 * empty one, clears the stored crash; an error response leaves it stored, so the next start sends
 * it again. After a report is tried, run installs the collector as the default uncaught exception
 * handler.
 */
package com.talmetec.sdk.common.runtime.crash;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.talmetec.sdk.config.AdConfig;
import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.common.helper.AES;
import com.talmetec.sdk.common.http.RequestRetryPolicy;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.JsonObjectPostRequest;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.network.NetworkUtils;
import com.talmetec.sdk.debug.DebugLog;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.service.appinfo.AppInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 崩溃日志上报
 */
public class CrashReporter implements Runnable {
    private final String TAG = "crash_reporter";
    private CrashCollector collector;

    public CrashReporter(CrashCollector collector) {
        this.collector = collector;
    }

    /**
     * Any JSONException from building the body reaches run, which catches it, so no request is
     * sent in that case.
     */
    private void reportCrash(CrashInfo info) throws JSONException {

        Log.i(TAG, "startReportCrash enter , " + info);
        final String requestUrl = AdConfig.getInstance().getServerConfig().getCrashReportUrl();
        JSONObject params = AppInfo.getAppInfo();
        putCrashInfo(info, params);
        putDeviceInfo(params);
        // Logging only; the body is sent unchanged.
        Logger.printJson(AdClickHelper.formatJson(params.toString()), "CrashReporter requestUlr = " + requestUrl + " , params ↓");
        DebugLog.log(params, "Request -> " + requestUrl);
        JsonObjectPostRequest request = new JsonObjectPostRequest(
                requestUrl,
                params,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // The server has the crash now, so it is not reported again.
                        collector.clearCrashLog();
                        try {
                            if (TextUtils.isEmpty(response)) {
                                Logger.i(TAG, "*startReportCrash response empty*");
                            } else {
                                // Response bodies are AES-encrypted. If decryption fails, the
                                // catch below only logs, and the crash has already been cleared
                                // because the clear runs first.
                                String responseDecode = AES.decrypt(response);
                                DebugLog.log(responseDecode, "Response -> " + requestUrl);
                                Logger.printJson(AdClickHelper.formatJson(responseDecode), "startReportCrash from server(" + requestUrl + ") ↓");
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            Logger.i(TAG, "startReportCrash handle exception " + ex.getMessage() + " ,requestUrl = " + requestUrl + ", response = " + response);
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Nothing is cleared on an error, so the stored crash stays for the next
                        // start.
                        error.printStackTrace();
                        Logger.i(TAG, "startReportCrash onErrorResponse = " + error.getMessage());
                    }
                }
        );
        // Retries are governed by RequestRetryPolicy before the error listener is reached.
        request.setRetryPolicy(new RequestRetryPolicy());
        HttpHelper.send(request);
    }

    private void putCrashInfo(CrashInfo info, JSONObject params) {
        try {
            // crash_log is the Base64 text as stored, and crash_time is the save time in
            // milliseconds as a string.
            params.put("crash_log", info.log);
            params.put("crash_time", info.time);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void putDeviceInfo(JSONObject params) {
        Context appContext = AdClientContext.getClientContext();
        // The first exception stops the remaining fields; values put before it stay in the body.
        try {
            params.put("pkg_name", appContext.getPackageName());
            params.put("app_version", com.talmetec.sdk.common.helper.AppInfo.getAppVersion(appContext));
            params.put("phone_brand", Build.BRAND);
            params.put("phone_model", Build.MODEL);
            // This is the send time, so it differs from crash_time, which is when the crash was
            // saved.
            params.put("time", System.currentTimeMillis());
            String osVersion = Build.VERSION.RELEASE;
            // Pads short versions to three parts: "9" becomes "9.0.0", and "8.1" (length 3)
            // becomes "8.1.0" on the next line. "10" (length 2) and "7.1.2" are left unchanged.
            osVersion = osVersion.length() == 1 ? osVersion + ".0.0" : osVersion;
            osVersion = osVersion.length() == 3 ? osVersion + ".0" : osVersion;
            params.put("os_version", osVersion);

            String netType = NetworkUtils.getNetworkName(NetworkUtils.getNetworkType(AdClientContext.getClientContext()));
            params.put("network_type", netType);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        CrashInfo crash = collector.getCrashInfo();
        if (!crash.isEmpty()) {
            //存在崩溃日志，进行上报
            try {
                // Catching here ensures register below still runs when the report fails to build
                // or send.
                reportCrash(crash);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            //上报完成之后，再进行此次新的收集
            collector.register();
        } else {
            // With no stored crash, only a log line is written; register is not called on this
            // path.
            Log.i(TAG, "startReportCrash enter , " + crash);
        }
    }
}
