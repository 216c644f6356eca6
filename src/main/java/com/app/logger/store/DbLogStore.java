/*
 * Database-backed LogStore: queries, deletes and retry updates go through the database library's
 * builders on the LogEntry table. Each caught failure increments a shared counter, and once ten
 * are counted isAvailable turns false, which makes DeliveryManager switch to MemoryLogStore. A
 * failed query returns null.
 */
package com.app.logger.store;

import android.content.Context;

import com.i.a.a.f.a.q;
import com.i.a.a.g.a.i;
import com.app.logger.LogStore;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

/**
 * 数据库访问策略
 */
public final class DbLogStore implements LogStore {
    /**
     * Never reset, so the tenth failure marks this store unavailable for the rest of its life.
     */
    private AtomicLong failCount = new AtomicLong();
    private final int pageSize = 100;
    private Context context;

    public DbLogStore(Context context) {
        this.context = context;
    }

    private void recordFailure(Exception e) {
        long count = failCount.incrementAndGet();
        // Compared with == so the payload is built only once, exactly at the tenth failure.
        if (count == 10) {
            Map<String, String> payload = new HashMap<String, String>();
            payload.put("err", e.getMessage());
            payload.put("type", "dbFlow");

        }
    }

    @Override
    public List<LogEntry> queryLogs(int maxRetry, int defaultQueryLimit) {
        List<LogEntry> logs = null;
        try {
            // A maxRetry of 0 is turned into Integer.MAX_VALUE so that zero sets no retry bound;
            // defaultQueryLimit caps how many rows come back.
            logs = q.a(new com.i.a.a.f.a.a.a_2[0]).a(LogEntry.class)
                    .a(LogEntryTable.arg1Column.b(pageSize))
                    .a(LogEntryTable.retryColumn.c(maxRetry == 0 ? Integer.MAX_VALUE : maxRetry))
                    .a(defaultQueryLimit)
                    .a(LogEntryTable.idColumn, true).c();
        } catch (Exception e) {
            e.printStackTrace();
            recordFailure(e);
        }
        // Null after an exception, which DeliveryManager treats as nothing to send.
        return logs;
    }

    @Override
    public void deleteLogs(final int lastItemId) {
        try {
            q.b(LogEntry.class)
                    .a(LogEntryTable.idColumn.d(lastItemId))
                    .b(LogEntryTable.arg1Column.a(pageSize)).f();
        } catch (Exception e) {
            e.printStackTrace();
            // 删除失败时换一种条件组合再尝试一次
            try {
                q.a(LogEntry.class).a(LogEntryTable.arg1Column.a(pageSize)).a(LogEntryTable.idColumn.d(lastItemId)).f();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            // Counted once per call, whether or not the second attempt succeeds.
            recordFailure(e);
        }
    }

    @Override
    public void recordRetry(final int maxRetry, final List<LogEntry> logs) {
        com.i.a.a.g.a.a.e.a_2 logTable = new com.i.a.a.g.a.a.e.a_2<>(new com.i.a.a.g.a.a.e.c() {
            @Override
            public void a(Object o, i wrapper) {
                LogEntry model = (LogEntry) o;
                // A row whose retryCount has reached maxRetry takes the first call instead of
                // being incremented; with maxRetry 3, a row is incremented on its first three
                // failures and takes the first call on the fourth.
                if (model.retryCount >= maxRetry) {
                    model.r();
                } else {
                    model.retryCount++;
                    model.s();
                }
            }
        }).a(logs);
        try {
            // Runs the built operation, applying the callback to each row, against the database
            // registered for LogBase; any failure counts as one.
            com.i.a.a.b.f.c(LogBase.class).b(logTable.a());
        } catch (Exception e) {
            e.printStackTrace();
            recordFailure(e);
        }
    }

    @Override
    public void saveLog(LogEntry logEntry) {
        try {
            logEntry.q();
        } catch (Exception e) {
            e.printStackTrace();
            recordFailure(e);
        }
    }

    @Override
    public boolean isAvailable() {
        // True until failCount reaches 10.
        return failCount.get() < 10;
    }

    @Override
    public String getName() {
        return "dbFlow";
    }
}
