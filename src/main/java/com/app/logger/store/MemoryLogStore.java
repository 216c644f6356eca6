/*
 * Fallback LogStore kept in a LinkedList in memory, used once the database store becomes
 * unavailable; its entries exist only as long as the process does. Ids come from a counter
 * starting at 0, so list order matches id order and deleting up to an id removes a leading run of
 * entries.
 */
package com.app.logger.store;

import com.app.logger.LogStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 内存型日志存储策略
 */
public final class MemoryLogStore implements LogStore {
    private final int capacity = 120;
    private LinkedList<LogEntry> logs = new LinkedList<LogEntry>();
    private AtomicInteger nextId = new AtomicInteger();

    public MemoryLogStore() {

    }

    @Override
    public List<LogEntry> queryLogs(int maxRetry, int defaultQueryLimit) {
        if (logs.isEmpty()) {
            // Returns null rather than an empty list; maxRetry is ignored here.
            return null;
        }
        // Returns a copy, so removals made while DeliveryManager works through the batch do not
        // break its iteration.
        return new ArrayList<LogEntry>(logs.subList(0, Math.min(defaultQueryLimit, logs.size())));
    }

    @Override
    public void deleteLogs(int lastItemId) {
        Iterator<LogEntry> iterator = logs.iterator();
        while (iterator.hasNext()) {
            LogEntry log = iterator.next();
            if (log.id <= lastItemId) {
                iterator.remove();
            }
        }
    }

    @Override
    public void recordRetry(int maxRetry, List<LogEntry> logs) {
        for (LogEntry log : logs) {
            // Incremented before the comparison, so with maxRetry 3 an entry is removed on its
            // third failed upload, and with maxRetry 1 on its first.
            log.retryCount++;
            if (log.retryCount >= maxRetry) {
                this.logs.remove(log);
            }
        }
    }

    @Override
    public void saveLog(LogEntry logEntry) {
        // Size reaches at most 121: at 121, the last element is removed before the new one is
        // appended, so the newest stored entry gets replaced.
        if (logs.size() > capacity) {
            logs.removeLast();
        }
        logEntry.id = nextId.getAndIncrement();
        logs.add(logEntry);
    }

    @Override
    public boolean isAvailable() {
        return true;
    }

    @Override
    public String getName() {
        return "memory";
    }
}
