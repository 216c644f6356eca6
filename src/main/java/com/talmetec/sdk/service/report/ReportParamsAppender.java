/*
 * Defines how extra fields are added to a ReportData before upload. DEFAULT copies the ad type,
 * code id and requested count from the client request, and the feed count from the response. It
 * also adds the source and slot id from the valid config, the click point for click events, a
 * one-time expose_id and a sync flag.
 */
package com.talmetec.sdk.service.report;

import android.graphics.PointF;

import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.request.AdClickHelper;
import com.talmetec.sdk.request.AdRequestUtils;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.report.entity.ReportData;

/**
 * 埋点数据附加策略
 */
public interface ReportParamsAppender {

    void appendParams(AdResponse response, ReportData reportData);

    ReportParamsAppender DEFAULT = new ReportParamsAppender() {
        @Override
        public void appendParams(AdResponse adResponse, ReportData reportData) {
            String eventType = reportData.getAction();
            boolean isSync = AdRequestUtils.isSyncRequest(adResponse.getClientRequest());
            reportData.append("adType", adResponse.getClientRequest().getAdType().getStringValue());
            reportData.append("channel", adResponse.getClientRequest().getCodeId());
            reportData.append("count", adResponse.getClientRequest().getAdRequestCount());
            reportData.append("res_count", adResponse.getResponseFeedlistCount());
            try {
                // Swallows an AdSdkException here, so a missing config only drops apiOrSdkAdType
                // while the rest of the fields are still added.
                reportData.append("apiOrSdkAdType", adResponse.getResponseData().getValidConfigBeans().getSource());
            } catch (AdSdkException e) {
            }

            // The point is added only when the action is click and a click point was recorded,
            // written for example as x=12.0,y=34.5.
            if (AdClickHelper.hasClickPoint(adResponse.getClientRequest()) && "click".equals(eventType)) {
                PointF p = AdClickHelper.getClickPoint(adResponse.getClientRequest());
                reportData.append("point", "x=" + p.x + ",y=" + p.y);

            }

            // decorate params
            if (adResponse.has("expose_id")) {
                reportData.append("expose_id", adResponse.getString("expose_id", ""));
                // Removing expose_id after copying it means only the first report built from this
                // response carries it.
                adResponse.remove("expose_id");
            }
            // Catches any Exception, not only AdSdkException, and prints it, so slot_id is left
            // out but state is still added.
            try {
                String slotId = adResponse.getResponseData().getValidConfigBeans().getSlotId();
                reportData.append("slot_id", slotId);
            } catch (Exception e) {

                e.printStackTrace();
            }
            // state is 1 for a sync request and 0 otherwise.
            reportData.append("state", isSync ? 1 : 0);
        }
    };
}
