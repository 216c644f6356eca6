/*
 * Keeps the latest server time and the device's elapsed-realtime reading taken when it was stored.
 * Both static fields are written together under the class lock, and a time of zero or less leaves
 * both unchanged.
 */
package com.app.base.time;

import android.os.SystemClock;

/**
 * The server's clock, as last read from a server answer.
 */
public final class ServerClock {

    private static long serverTime;
    private static long elapsedAtUpdate;

    /**
     * Keeps the server time with the moment it was seen; 0 means the answer had no time.
     */
    public static synchronized void update(long time) {
        if (time > 0) {
            serverTime = time;
            elapsedAtUpdate = SystemClock.elapsedRealtime();
        }
    }
}
