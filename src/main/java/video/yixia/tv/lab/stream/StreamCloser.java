/*
 * Closes streams while swallowing every Throwable, and makes a second, reflective attempt when the
 * normal close fails.
 */
package video.yixia.tv.lab.stream;

import java.io.Closeable;
import java.io.InputStream;
import java.lang.reflect.Method;

/**
 * Stream 工具。
 */
public final class StreamCloser {
    private static int bufferSize = 8 * 1024;

    /**
     * 关闭流操作。
     *
     * @param close
     */
    public static void closeQuietly(final Closeable close) {
        if (close != null) {
            try {
                close.close();
                // Returning here skips the reflective fallback after a successful close.
                return;
            } catch (final Throwable ex) {
            }
            try {
                // Only a close declared on the runtime class itself is found, not an inherited
                // one; if none exists, the exception is swallowed.
                final Method method = close.getClass().getDeclaredMethod("close");
                method.setAccessible(true);
                method.invoke(close);
            } catch (final Throwable ignored) {
            }
        }
    }

    public static void closeQuietly(final InputStream stream) {
        // The cast selects the Closeable overload instead of recursing into this one.
        closeQuietly((Closeable) stream);
    }

    /**
     * 关闭流操作。
     * @param closeables
     */
    public static void closeAll(final Closeable... closeables) {
        // A null array throws NullPointerException, while closeQuietly ignores null elements.
        for (int i = 0, ic = closeables.length; i < ic; i++) {
            final Closeable close = closeables[i];
            closeQuietly(close);
        }
    }
}
