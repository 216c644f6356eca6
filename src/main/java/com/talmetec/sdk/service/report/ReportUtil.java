/*
 * Static entry point that looks up the IReportService through ServiceManager and passes the report
 * data and listener to it.
 */
package com.talmetec.sdk.service.report;

import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.service.ServiceManager;
import com.talmetec.sdk.service.report.entity.ReportData;

/**
 * <p>
 * 埋点上报具体处理
 * <p>
 */
public final class ReportUtil {

    public static void report(ReportData reportData, Listener responseListener) {
        ((IReportService) ServiceManager.getService(IReportService.class)).report(reportData, responseListener);
    }

}
