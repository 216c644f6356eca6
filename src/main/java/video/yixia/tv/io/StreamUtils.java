/*
 * Closes several Closeables in order and ignores failures, so one failing close does not stop the
 * rest.
 */
package video.yixia.tv.io;

import java.io.Closeable;
import java.lang.reflect.Method;

/**
 * Stream 相关工具类。
 */
public final class StreamUtils {
    private static int bufferSize = 8 * 1024;

    /**
     * 关闭流操作。
     * @param closeables
     */
    public static void closeAll(final Closeable... closeables) {
        // A null array throws NullPointerException, and null elements are skipped.
        for (int i = 0, ic = closeables.length; i < ic; i++) {
            final Closeable close = closeables[i];
            if (close != null) {
                try {
                    close.close();
                } catch (final Throwable ex) {
                    try {
                        // getDeclaredMethod finds only a close declared on the runtime class
                        // itself; if none exists, the error is swallowed.
                        final Method method = close.getClass().getDeclaredMethod("close");
                        method.setAccessible(true);
                        method.invoke(close);
                    } catch (final Throwable ignored) {
                    }
                }
            }
        }
    }
}
