/*
 * Process-wide slot for the application Context; volatile, so a value set on one thread is visible
 * to readers on others.
 */
package tv.yixia.gamesdkad.config;

import android.content.Context;

public final class AppContextHolder {
    public volatile static Context appContext;
}
