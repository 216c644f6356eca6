/*
 * Storage contract the delivery thread uses to save entries, read a batch, delete up to an id and
 * mark retries; isAvailable signals when to switch to another store.
 */
package com.app.logger;

import com.app.logger.store.LogEntry;

import java.util.List;

/**
 * 访问存储策略
 */
public interface LogStore {
    List<LogEntry> queryLogs(int maxRetry, int defaultQueryLimit);

    void deleteLogs(int lastItemId);

    void recordRetry(final int maxRetry, List<LogEntry> logs);

    void saveLog(LogEntry logEntry);

    boolean isAvailable();

    String getName();
}
