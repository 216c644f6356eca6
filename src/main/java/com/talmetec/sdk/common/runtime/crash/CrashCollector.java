/*
 * Catches uncaught exceptions whose stack trace passes through classes under com.talmetec.sdk. It
 * stores the trace Base64-encoded, with a save time, in a DataProvider, then passes the exception
 * on to the handler that was installed before. Creating the singleton also starts a CrashReporter
 * thread that reads the stored crash through getCrashInfo, sends it, and calls clearCrashLog once
 * the server answers. The two stored keys are the only state shared between the write at crash
 * time and the report on the next start.
 */
package com.talmetec.sdk.common.runtime.crash;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import com.talmetec.sdk.common.data.DataProvider;

/**
 * 崩溃收集工具
 * <pre>
 * 1. 只关注sdk异常
 * 2. 保存一条日志，下次在进行崩溃上报时，检查当前是否存在，有上报，无不操作
 * </pre>
 */
public class CrashCollector implements Thread.UncaughtExceptionHandler {
    private static final String TAG = "crash_collector";
    /**
     * Key for the Base64-encoded stack trace; an empty value means no crash is stored.
     */
    private static final String SDK_CRASH_ERROR = "sdk_crash_error";
    /**
     * Key for the save time in epoch milliseconds, written as a decimal string.
     */
    private static final String SDK_CRASH_ERROR_TIME = "sdk_crash_error_time";

    private Context appContext;
    private DataProvider dataProvider;

    /**
     * Handler that was the default before this collector took over; every crash is passed on to it
     * after saving.
     */
    private static Thread.UncaughtExceptionHandler defaultHandler;

    /**
     * Prefix each stack frame's class name is matched against to decide whether the crash involves
     * the SDK.
     */
    private static String sdkPackage = "com.talmetec.sdk";

    private static volatile CrashCollector instance;

    /**
     * The context from the first call is the one used; later calls return the same instance and
     * ignore their argument.
     */
    public static CrashCollector getInstance(Context context) {
        if (instance == null) {
            instance = new CrashCollector(context);
        }
        return instance;
    }

    private CrashCollector(Context context) {
        // Keeps the application context rather than the caller's context, so the singleton does
        // not hold on to a shorter-lived component.
        appContext = context.getApplicationContext();
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        dataProvider = DataProvider.newProvider(context, TAG);
        // The report starts as soon as the collector is first created, so a crash saved in the
        // previous run is sent early in this one.
        new Thread(new CrashReporter(this)).start();
    }

    private boolean isSdkException(Throwable cause) {

        boolean isSdk = false;
        if (cause == null) {
            Log.i(TAG, "isSdkException cause is null");
        } else {

            // Only this throwable's own frames are checked, not its cause chain; a frame in
            // com.talmetec.sdk.request.AdClickHelper, for example, matches the prefix.
            StackTraceElement[] stack = cause.getStackTrace();
            if (stack != null && stack.length > 0) {
                for (int i = 0; i < stack.length; i++) {
                    StackTraceElement element = stack[i];
                    if (element != null && element.getClassName().startsWith(sdkPackage)) {
                        //包含有sdk代码的崩溃
                        isSdk = true;
                        break;
                    }
                }
            }
        }
        return isSdk;
    }

    public CrashInfo getCrashInfo() {
        // The returned log is still the Base64 text written by saveCrashLog; it is not decoded
        // here.
        String errorLog = dataProvider.getString(SDK_CRASH_ERROR, "");
        if (TextUtils.isEmpty(errorLog)) {
            return CrashInfo.EMPTY;
        } else {
            String errorTime = dataProvider.getString(SDK_CRASH_ERROR_TIME, "");
            CrashInfo crash = new CrashInfo();
            crash.log = errorLog;
            crash.time = errorTime;
            return crash;
        }
    }

    public void saveCrashLog(String log) {
        Log.i(TAG, "saveCrashLog enter");
        if (!TextUtils.isEmpty(log)) {
            // NO_WRAP keeps the encoding on a single line; getBytes uses the platform default
            // charset.
            byte[] encodedBytes = Base64.encode(log.getBytes(), Base64.NO_WRAP);
            String encodeLog = new String(encodedBytes);
            // Both keys are written in one call, so a newer crash overwrites the older one and
            // only the latest is kept.
            Log.i(TAG, "saveCrashLog result = " + dataProvider.putStrings(
                    new String[]{SDK_CRASH_ERROR, SDK_CRASH_ERROR_TIME},
                    new String[]{encodeLog, String.valueOf(System.currentTimeMillis())}
            ));
        }
    }

    /**
     * Empties the stored log and time once the crash is reported, so getCrashInfo returns EMPTY.
     */
    public void clearCrashLog() {
        dataProvider.putStrings(new String[]{SDK_CRASH_ERROR, SDK_CRASH_ERROR_TIME}, new String[]{"", ""});
    }

    /**
     * 注册异常捕获
     */
    public void register() {
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // Skipped when a CrashCollector is already the default, because otherwise defaultHandler
        // would point at this object and uncaughtException would call itself without end.
        if (!(handler instanceof CrashCollector)) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
            Log.i(TAG, "registerCollector success");
        }
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        // Any failure while saving is swallowed so that the exception still reaches the previous
        // handler below.
        try {
            boolean isSdk = isSdkException(e);
            Log.i(TAG, "uncaughtException enter , isSdkException = " + isSdk);
            if (isSdk) {
                //保存崩溃日志，等到下一次进行上报，本次直接关闭
                saveCrashLog(Log.getStackTraceString(e));
            }
        } catch (Exception ex) {
        }
        // If no handler was installed before, the crash is only saved and nothing else handles it
        // here.
        if (defaultHandler != null) {
            defaultHandler.uncaughtException(t, e);
        }
    }

}
