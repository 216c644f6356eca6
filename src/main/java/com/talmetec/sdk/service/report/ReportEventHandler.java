/*
 * Turns ad request events into uploaded reports, with priority 1000 passed to the listener base.
 * It skips events whose data is Boolean true and ad_tick events. It picks an error or a plain
 * ReportData, merges the event's JSON appender into it and starts the upload.
 */
package com.talmetec.sdk.service.report;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.runtime.event.Event;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.report.entity.ReportData;
import com.talmetec.sdk.view.handler.AdRequestEventListener;

import org.json.JSONObject;

public class ReportEventHandler extends AdRequestEventListener {

    public ReportEventHandler(AdRequest adRequest) {
        super(adRequest);
    }

    @Override
    public int getPriority() {
        return 1000;
    }

    @Override
    public boolean handleAdEvent(String adEventType, AdResponse adResponse, Object data, Event event) {

        /**
         * 埋点再次开关控制
         */
        if(data!=null && data instanceof Boolean && (Boolean)data){
            // A Boolean true payload switches reporting off for this one event; Boolean false or
            // any other value carries on.
            return false;
        }

        if ("ad_tick".equals(adEventType)) {// 时间片埋点不直接上报
            return false;
        }

        JSONObject appender = event.getJSONAppender();
        // An AdError payload builds an error report, and anything else, including null, uses the
        // plain obtain with only the event type and response.
        ReportData reportData = (data instanceof AdError) ? ReportData.obtain((AdError) data, adEventType, adResponse) : ReportData.obtain(adEventType, adResponse);
        reportData.append(appender).startReport();

        return true;
    }

    @Override
    public boolean recycle() {
        // Drops the request reference so the handler no longer holds it after it is recycled.
        adRequest = null;
        return true;
    }
}
