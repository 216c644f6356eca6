/*
 * Immutable settings copied from a mutable Builder; apart from context and compress, the fields
 * are package-private and read only inside com.app.logger. Builder defaults are a 10000 ms flush
 * interval, 30 entries per query, 819200 bytes per batch, and maxRetry -1, which stops
 * DeliveryManager from marking retries.
 */
package com.app.logger;

import android.content.Context;

public final class LoggerConfig {
    final int flushDelayMs;
    final int queryLimit;
    final long maxBatchBytes;
    final int maxRetry;
    final LogTransport transport;
    final boolean uploadImmediately;
    final boolean debugLog;
    final boolean disabled;
    public final Context context;
    public final boolean compress;

    public LoggerConfig(Builder builder) {
        context = builder.context;
        flushDelayMs = builder.flushDelayMs;
        maxBatchBytes = builder.maxBatchBytes;
        queryLimit = builder.queryLimit;
        maxRetry = builder.maxRetry;
        transport = builder.transport;
        compress = builder.compress;
        uploadImmediately = builder.uploadImmediately;
        debugLog = builder.debugLog;
        disabled = builder.disabled;
    }

    public static final class Builder {
        public int flushDelayMs = 10 * 1000;
        public int queryLimit = 30;
        public int maxRetry = -1;
        public long maxBatchBytes = 800 * 1024;
        public LogTransport transport;
        public boolean compress;
        public boolean uploadImmediately;
        /**
         * Stores the application context, so an Activity passed in is not kept reachable for the
         * logger's lifetime.
         */
        final Context context;
        /**
         * Package-private, so only code in com.app.logger can set these before building the
         * config.
         */
        boolean disabled;
        boolean debugLog;

        public Builder(Context context) {
            this.context = context.getApplicationContext();
        }
    }

}
