/*
 * Holds a process-wide debug flag, set through setEnabled.
 */
package video.yixia.tv.io;

public final class DebugConfig {
    private static boolean enabled;

    public static void setEnabled(boolean enabled) {
        DebugConfig.enabled = enabled;
    }
}
