/*
 * Holds one lazily created Handler bound to the main looper and uses it to run a Runnable on the
 * main thread.
 */
package video.yixia.tv.lab.handler;

import android.os.Handler;
import android.os.Looper;

public class MainThreadHandler extends Handler {

    private static MainThreadHandler instance;

    private MainThreadHandler() {
        super(Looper.getMainLooper());
    }

    public static MainThreadHandler getInstance() {
        if (instance == null) {
            synchronized (MainThreadHandler.class) {
                if (instance == null) {
                    instance = new MainThreadHandler();
                }
            }
        }
        return instance;
    }

    public final boolean runOnMainThread(Runnable runnable) {
        // True means the Runnable already ran synchronously here; false means it was only queued
        // and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
            return true;
        } else {
            post(runnable);
            return false;
        }
    }
}
