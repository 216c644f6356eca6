/*
 * Turns tracking URL templates into concrete URLs by replacing macros with values from AdData,
 * then queues one StringRequest per URL through HttpHelper. reportAll combines both steps for a
 * list, and the result of each request is only logged.
 */
package com.talmetec.api2.report;

import android.text.TextUtils;

import com.talmetec.api2.network.AdData;
import com.talmetec.sdk.common.http.Response;
import com.talmetec.sdk.common.http.error.VolleyError;
import com.talmetec.sdk.common.http.toolbox.HttpHelper;
import com.talmetec.sdk.common.http.toolbox.StringRequest;
import com.talmetec.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class ReportHelper {

    // Replaces the tracking macros in the URL with the recorded touch data.
    public static String fillMacros(String oldUrl, AdData clickInfo) {

        // A null or empty template returns null, which reportAll drops. clickInfo must be
        // non-null. For example, "a?x=__DOWN_X__" with downX 120 becomes "a?x=120".
        if (TextUtils.isEmpty(oldUrl)) {
            return null;
        }
        String newUrl = oldUrl;
        newUrl = replaceMacro(newUrl, "__WIDTH__", String.valueOf(clickInfo.width));
        newUrl = replaceMacro(newUrl, "__HEIGHT__", String.valueOf(clickInfo.height));
        newUrl = replaceMacro(newUrl, "__DOWN_X__", String.valueOf(clickInfo.downX));
        newUrl = replaceMacro(newUrl, "__DOWN_Y__", String.valueOf(clickInfo.downY));
        newUrl = replaceMacro(newUrl, "__UP_X__", String.valueOf(clickInfo.upX));
        newUrl = replaceMacro(newUrl, "__UP_Y__", String.valueOf(clickInfo.upY));
        newUrl = replaceMacro(newUrl, "__CLICK_ID__", String.valueOf(clickInfo.clickId));
        newUrl = replaceMacro(newUrl, "__EVENT_TIME_START__", String.valueOf(clickInfo.eventTimeStart));
        newUrl = replaceMacro(newUrl, "__EVENT_TIME_END__", String.valueOf(clickInfo.eventTimeEnd));
        return newUrl;
    }

    /**
     * String.replace swaps every occurrence, so a macro that appears twice in a URL is filled in
     * both places.
     */
    public static final String replaceMacro(String url, String macro, String value) {
        if (url.contains(macro)) {
            return url.replace(macro, value);
        }
        return url;
    }

    /**
     * Returns the filled URLs that were queued. A null or empty list returns an empty list without
     * sending, and templates that fill to empty are skipped.
     */
    public static List<String> reportAll(final String tag, List<String> urls, AdData clickInfo) {
        Logger.i("REPTAIENT", "report enter(" + tag + ")");
        List<String> reportList = new ArrayList<>();
        if (urls != null && urls.size() != 0) {
            final int size = urls.size();
            String oldUrl = null, newUrl = null;
            Logger.i("REPTAIENT", "report enter(" + tag + "), size = " + size);
            for (int j = 0; j < size; j++) {
                oldUrl = urls.get(j);
                Logger.i("REPTAIENT", "report(" + tag + ") oldUrl = " + oldUrl);
                newUrl = fillMacros(oldUrl, clickInfo);
                if (!TextUtils.isEmpty(newUrl)) {
                    reportList.add(newUrl);
                    Logger.i("REPTAIENT", "report(" + tag + ") newUrl = " + newUrl);
                }
            }
            sendAll(tag, reportList);
        }
        return reportList;
    }

    public static void sendAll(final String tag, List<String> reportList) {

        Logger.i("REPTAIENT", "super report enter(" + tag + ")");

        if (reportList == null || reportList.size() == 0) {
            return;
        }
        final int size = reportList.size();
        String reportUrl = null;
        // Each URL is queued independently, and empty entries are skipped.
        for (int j = 0; j < size; j++) {
            reportUrl = reportList.get(j);
            if (TextUtils.isEmpty(reportUrl)) {
                continue;
            }
            // A final copy is captured so the listeners can log which URL they belong to.
            final String url = reportUrl;
            StringRequest request = new StringRequest(reportUrl, new Response.Listener<String>() {

                @Override
                public void onResponse(String response) {
                    Logger.i("REPTAIENT", "onResponse enter(" + tag + ") , reportUrl = " + url);
                }
            }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    Logger.i("REPTAIENT", "onErrorResponse enter(" + tag + ") , error.errorCode = " + error.getMessage());
                }
            });
            HttpHelper.send(request);
        }
    }

}
