/*
 * Throttles SDK fault reports per error code, using a shared map from each code to the time of its
 * last report. Callers pass a code and a throwable or message, the window length is refreshed from
 * feature toggles, and only a caller that wins the atomic map update sends the report.
 */
package com.talmetec.sdk.exception;

import com.talmetec.sdk.config.SdkConfig;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.report.entity.ReportData;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 描述：全局异常处理
 * 同一错误码在间隔时间内只上报一次SDK故障
 */
public final class AdSdkExceptionHandler {

    final static String TAG = "AdSdkExceptionHandler";
    final static int DEFAULT_MAX_INTERVAL_TIME = 1800000;//单位毫秒
    final static ConcurrentHashMap<Integer, Long> errorReportRecords = new ConcurrentHashMap<Integer, Long>();
    static int sCurrentIntervalTime = DEFAULT_MAX_INTERVAL_TIME;

    public static boolean handleException(int code, Throwable throwable) {
        // Only the throwable's message is forwarded, so its stack trace is not reported.
        return handleException(code, throwable.getMessage());
    }

    /**
     * Returns true only when this call started a report; callers inside the window or losing the
     * race get false.
     */
    public static boolean handleException(int code, String message) {
        Logger.i(TAG, "handleException enter(" + sCurrentIntervalTime + ")");
        Long recordTime = errorReportRecords.get(code);
        if (recordTime != null) {
            long currentTime = System.currentTimeMillis();
            long preTime = recordTime.longValue();
            //动态更新间隔时间
            sCurrentIntervalTime = SdkConfig.featureToggles.getInt("exception_report_itime", DEFAULT_MAX_INTERVAL_TIME);
            // For example, with the default 1800000 ms (30 minutes), a repeat ten minutes after
            // the last report is dropped.
            if (currentTime - preTime < sCurrentIntervalTime) {
                // 故障间隔时间内只执行一次
                Logger.i(TAG, "abort it(" + sCurrentIntervalTime + ")");
                return false;
            }
        }
        // Suppressed calls never update this time, so the window counts from the last report.
        // It is set only if no other thread set it since the read above; only the setter reports.
        long reportTime = System.currentTimeMillis();
        // Losing this update means another thread has already reported within this window.
        if (recordTime == null ? errorReportRecords.putIfAbsent(code, reportTime) != null
                : !errorReportRecords.replace(code, recordTime, reportTime)) {
            return false;
        }
        ReportData
                .obtain(new AdError(code, message), "sdk_internal_error")
                .startReport();
        Logger.i(TAG, "report it");
        return true;
    }
}
