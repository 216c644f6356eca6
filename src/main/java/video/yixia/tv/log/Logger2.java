/*
 * Writes Android log lines prefixed with the caller's class, method and line number, but only
 * while the static enabled flag is set through setEnabled. Each level takes element 3 of the
 * current stack trace as the caller. Wrapping these calls in another helper method would therefore
 * report that helper instead. d also splits long messages into byte-limited chunks.
 */
package video.yixia.tv.log;

import android.util.Log;

import java.nio.charset.StandardCharsets;

public final class Logger2 {
    private static boolean enabled;
    public static boolean verbose;

    public static void i(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            Log.i(tag, sts[3].getClassName() + "." + sts[3].getMethodName() + "()<" + sts[3].getLineNumber() + ">"
                    + " : " + msg);
        }
    }

    public static void setEnabled(boolean enable) {
        Logger2.enabled = enable;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void d(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            String log = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<" + sts[3].getLineNumber() + ">"
                    + " : " + msg;
            // The UTF-8 bytes of the message are split into chunks of at most 4000 bytes, each
            // logged as a separate line.
            int maxLength = 4000;
            byte[] byteArray = log.getBytes(StandardCharsets.UTF_8);
            int byteArrayLength = byteArray.length;
            for (int i = 0, length; i < byteArrayLength; i += length) {
                // For a 9000-byte message, chunks start at 0, 4000 and 8000 with lengths 4000,
                // 4000 and 1000, each made shorter if the next byte is a continuation byte.
                length = Math.min(byteArrayLength - i, maxLength);
                // A chunk ends before a UTF-8 continuation byte, so no character is split.
                while (i + length < byteArrayLength && (byteArray[i + length] & 0xC0) == 0x80) {
                    length--;
                }
                String chunk = new String(byteArray, i, length, StandardCharsets.UTF_8);
                Log.d(tag, chunk);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            msg = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<" + sts[3].getLineNumber() + ">"
                    + " : " + msg;
            Log.w(tag, msg);
        }
    }

    public static void e(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            Log.e(tag, sts[3].getClassName() + "." + sts[3].getMethodName() + "()<" + sts[3].getLineNumber() + ">"
                    + " : " + msg);
        }
    }

    public static Listener2 listener;

    /**
     * 日志监听
     */
    public interface Listener2 {
    }
}
