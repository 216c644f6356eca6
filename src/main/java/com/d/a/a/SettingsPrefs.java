/*
 * Singleton wrapper over a private SharedPreferences store whose handle and single shared Editor
 * are created lazily from AppContext.getContext(). While no Context is available, every getter
 * returns the given default and every setter does nothing; once obtained, the handle and editor
 * are kept for the rest of the process. Writes go through apply, so they return before reaching
 * disk.
 */
package com.d.a.a;

import android.content.Context;
import android.content.SharedPreferences;

public class SettingsPrefs {

    public static String ployUpdateIdKey = "ploy_update_id";

    public static String autoUpdateVersionTaskIdKey = "auto_update_version_task_id";

    public static String lastCheckUpdateKey = "last_check_update";


    private SharedPreferences prefs;
    private SharedPreferences.Editor editor;
    private final String prefsName = "ps_reyakg";

    private static final class InstanceHolder {
        static SettingsPrefs instance = new SettingsPrefs();
    }

    private SettingsPrefs() {}

    public static SettingsPrefs getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (SettingsPrefs.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new SettingsPrefs();
                }
            }
        }
        return InstanceHolder.instance;
    }

    /**
     * Retries fetching the store on each call until a Context exists, then caches it.
     */
    private final SharedPreferences getPreferences() {
        if (prefs == null) {
            Context context = AppContext.getContext();
            if (context != null) {
                prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    public final String getString(String key, String defaultValue) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            return prefs.getString(key, defaultValue);
        }
        return defaultValue;
    }

    public final boolean getBoolean(String key, boolean defaultValue) {
        SharedPreferences prefs = getPreferences();
        if (prefs != null) {
            return prefs.getBoolean(key, defaultValue);
        }
        return defaultValue;
    }

    /**
     * Creates one Editor on first use and hands the same instance to every caller, including
     * DeviceInfo.readImei; returns null while no Context is available.
     */
    final SharedPreferences.Editor getEditor() {
        if (editor == null) {
            SharedPreferences prefs = getPreferences();
            if (prefs != null) {
                editor = prefs.edit();
            }
        }
        return editor;
    }

    /**
     * Does nothing without a Context, so a value written before the Context exists is lost.
     */
    public final void putString(String key, String value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putString(key, value);
            editor.apply();
        }
    }

    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

}
