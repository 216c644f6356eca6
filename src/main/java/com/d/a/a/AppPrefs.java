/*
 * Lazily created singleton preference store bound to AppContext's application Context under a
 * fixed store name, so a Context must be obtainable when it is first built.
 */
package com.d.a.a;

import video.yixia.tv.lab.prefs.PrefsStore;

public class AppPrefs extends PrefsStore {

    private static final class InstanceHolder {
        static AppPrefs instance = new AppPrefs();
    }

    private AppPrefs() {
        super(AppContext.getContext(), "ps_nbzd_wen");
    }

    public static AppPrefs getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (AppPrefs.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new AppPrefs();
                }
            }
        }
        return InstanceHolder.instance;
    }

}
