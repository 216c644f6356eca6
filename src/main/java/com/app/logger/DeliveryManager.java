/*
 * Delivers logs on one background HandlerThread. A lazily created singleton owns a handler on that
 * thread plus a LogStore. A delayed message recurs every flushDelayMs: it reads a batch from the
 * store, uploads it through the configured transport, then deletes the sent entries or marks them
 * for retry. Logger2 posts its save and immediate-upload work to the same handler, so every store
 * call runs on that single thread. When LoggerGuard.shouldStart refuses, handler and logStore stay
 * null and no flush is scheduled, so callers must test handler first.
 */
package com.app.logger;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.app.logger.store.DbLogStore;
import com.app.logger.store.LogEntry;
import com.app.logger.store.MemoryLogStore;
import com.logger.deliver.util.DebugLogger;
import com.logger.deliver.util.LoggerGuard;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 日志投递管理：负责日志的持久化与定时批量上传
 */
class DeliveryManager {

    /**
     * volatile so the double-checked locking in getInstance never hands another thread a partly
     * constructed instance.
     */
    private static volatile DeliveryManager instance = null;
    /**
     * Null when shouldStart refused in the constructor; Logger2 checks this before posting.
     */
    DeliveryHandler handler;
    /**
     * Starts as DbLogStore and is replaced on the handler thread by MemoryLogStore once the
     * database store reports itself unavailable.
     */
    LogStore logStore;

    private DeliveryManager() {
        if (LoggerGuard.shouldStart(Logger2.requireConfig().context)) {
            WorkerThread thread = new WorkerThread();
            thread.start();
            // getLooper waits until the started thread has prepared its looper, so start must come
            // first.
            handler = new DeliveryHandler(thread.getLooper());
            logStore = new DbLogStore(Logger2.requireConfig().context);
            // Arms the first periodic flush; each later flush reschedules itself.
            scheduleNextFlush();
        }
    }

    static DeliveryManager getInstance() {
        if (instance == null) {
            synchronized (DeliveryManager.class) {
                if (instance == null) {
                    instance = new DeliveryManager();
                }
            }
        }
        return instance;
    }

    private void scheduleNextFlush() {
        if (handler == null) {
            return;
        }
        // 重新安排下一次批量上传
        handler.removeMessages(DeliveryHandler.DELIVERY_TYPE_FOREGROUND);
        handler.sendEmptyMessageDelayed(DeliveryHandler.DELIVERY_TYPE_FOREGROUND, Logger2.requireConfig().flushDelayMs);
    }

    /**
     * Runs synchronously on the calling thread; both callers invoke it from the handler thread.
     */
    static boolean upload(final JSONArray param) {
        return Logger2.requireConfig().transport.upload(param);
    }

    /**
     * 消息处理器
     */
    final class DeliveryHandler extends Handler {
        /** 定时批量上传消息 */
        static final int DELIVERY_TYPE_FOREGROUND = 9;

        DeliveryHandler(Looper looper) {
            super(looper);
        }

        @Override
        public final void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case DELIVERY_TYPE_FOREGROUND: {
                    // When uploads are not allowed, the flush is rescheduled here and skipped this
                    // round.
                    if (!LoggerGuard.canUpload(Logger2.requireConfig().context)) {
                        scheduleNextFlush();
                        return;
                    }
                    // After ten database failures, switches to an in-memory store for the rest of
                    // the process; entries already in the database are not read by the new store.
                    if (!logStore.isAvailable()) {
                        logStore = new MemoryLogStore();
                        Logger2.requireConfig();
                    }
                    List<LogEntry> logEntryList = logStore.queryLogs(Logger2.requireConfig().maxRetry, Logger2.requireConfig().queryLimit);
                    if (DebugLogger.isEnabled()) {
                        DebugLogger.debug("LoggerAssistant", "acosUploadDeliver : " + (logEntryList == null ? -1 : logEntryList.size())
                                + "; by " + logStore.getName());
                    }
                    // break rather than return, so the scheduleNextFlush after the switch still
                    // runs when there is nothing to send.
                    if (logEntryList == null) {
                        break;
                    }
                    int size = logEntryList.size();
                    if (size <= 0) {
                        break;
                    }

                    // Accumulates each entry's byte length and stops at the first entry that would
                    // push the total past maxBatchBytes, leaving it and later entries for the next
                    // flush. Example: with the default limit of 819200 and entries of 500000,
                    // 300000 and 100000 bytes, the third makes 900000, so two are sent and
                    // lastItemId is the second's id.
                    int lastItemId = logEntryList.get(size - 1).id;
                    int deliverIndex = 0;
                    long batchBytes = 0;
                    JSONArray arraylog = new JSONArray();
                    for (LogEntry logEntry : logEntryList) {
                        if (logEntry == null || TextUtils.isEmpty(logEntry.data)) {
                            continue;
                        }
                        batchBytes += logEntry.data.getBytes().length;
                        if (batchBytes > Logger2.requireConfig().maxBatchBytes) {
                            break;
                        }
                        lastItemId = logEntry.id;
                        // Data that fails to parse as JSON is left out of the array but still
                        // counted and covered by lastItemId, so a successful upload deletes it
                        // too.
                        try {
                            JSONObject entryJson = new JSONObject(logEntry.data);
                            arraylog.put(entryJson);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        deliverIndex++;
                    }
                    if (DebugLogger.isEnabled()) {
                        DebugLogger.debug("LoggerAssistant", "lastItemIdMayBy = " + lastItemId + ";lastItemIdFinal : "
                                + lastItemId + "; deliverIndex = " + deliverIndex);
                    }
                    // deliverIndex is also 0 when every queried entry is null or has empty data;
                    // in both cases the first queried entry's id is passed to deleteLogs so later
                    // flushes are not stuck on the same rows.
                    if (deliverIndex == 0) {
                        // 单个日志超标，丢弃
                        int lastId = logEntryList.get(0).id;
                        logStore.deleteLogs(lastId);
                    } else {
                        boolean ret = upload(arraylog);
                        if (DebugLogger.isEnabled()) {
                            DebugLogger.info("LoggerAssistant", " acosUploadDeliver : " + ret);
                        }
                        if (ret) {
                            // lastItemId is used as an upper bound, so this assumes the batch
                            // comes back in increasing id order.
                            logStore.deleteLogs(lastItemId);
                        } else {
                            // Only the attempted entries (id up to lastItemId) are marked. With
                            // maxRetry at or below 0, as with the Builder default of -1, nothing
                            // is marked and the same entries are sent again on the next flush.
                            List<LogEntry> logsToRetry = new ArrayList<LogEntry>();
                            for (LogEntry log : logEntryList) {
                                if (log.id <= lastItemId) {
                                    logsToRetry.add(log);
                                }
                            }
                            if (!logsToRetry.isEmpty() && Logger2.requireConfig().maxRetry > 0) {
                                logStore.recordRetry(Logger2.requireConfig().maxRetry, logsToRetry);
                            }
                        }
                    }
                }


                break;
                default:
                    return;
            }
            // Reached after every break, so the periodic flush keeps running; other message codes
            // return from the default case without rescheduling.
            scheduleNextFlush();
        }
    }

    /**
     * The named thread whose looper backs the delivery handler.
     */
    private final class WorkerThread extends HandlerThread {

        WorkerThread() {
            super("bb-logger");
        }
    }
}
