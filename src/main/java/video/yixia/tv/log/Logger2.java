package video.yixia.tv.log;

import android.util.Log;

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
            int maxLength = 4000;
            byte[] byteArray = log.getBytes();
            int byteArrayLength = byteArray.length;
            for (int i = 0; i < byteArrayLength; i += maxLength) {
                int length = Math.min(byteArrayLength - i, maxLength);
                String chunk = new String(byteArray, i, length);
                Log.d(tag, chunk);
            }
        }
    }

    public static void w(String tag, String msg) {
        if (enabled) {
            StackTraceElement[] sts = Thread.currentThread().getStackTrace();
            msg = sts[3].getClassName() + "." + sts[3].getMethodName() + "()<" + sts[3].getLineNumber() + ">"
                    + " : " + msg;
            Log.w(tag, sts[4].getClassName() + "." + sts[4].getMethodName() + "()<" + sts[4].getLineNumber() + ">"
                    + " : " + msg);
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
