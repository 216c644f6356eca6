/*
 * Wraps one named SharedPreferences file opened in private mode from the application context. The
 * preferences and a single editor are created on first use and then cached. Each put method writes
 * one key and applies it immediately, falling back to commit; each getter returns the caller's
 * default if no preferences could be opened.
 */
package tv.yixia.gamesdkad.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 对sp的写的封装类
 *
 */
public class PrefsHelper {
    /**
     * 操作的存储文件名 可以设置
     */
    private String spName = "common_ps_bb";

    private Context context;

    public PrefsHelper(Context context, String spName) {
        super();
        // Storing the application context instead of the given one means the helper never keeps an
        // Activity alive.
        if (context == null || TextUtils.isEmpty(spName))
            throw new IllegalArgumentException("context and spName must be not null");
        this.context = context.getApplicationContext();
        this.spName = spName;
    }

    private SharedPreferences preferences;
    private SharedPreferences.Editor prefsEditor;

    private static void applyOrCommit(
            SharedPreferences.Editor editor) {
        try {
            // apply writes asynchronously. An AbstractMethodError means the Editor implementation
            // lacks apply, so commit writes synchronously instead.
            editor.apply();
        } catch (AbstractMethodError unused) {
            editor.commit();
        }
    }

    private SharedPreferences.Editor getEditor() {
        // One editor is reused for every put, so all writes from this helper pass through the same
        // Editor instance.
        if (prefsEditor == null) {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                this.prefsEditor = prefs.edit();
            }
        }
        return prefsEditor;
    }

    /**
     * get integer data
     */
    public final int getInt(String key, int defaults) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            // A key stored under another type makes SharedPreferences throw ClassCastException
            // rather than return the default.
            return prefs.getInt(key, defaults);
        }
        return defaults;
    }

    /**
     * get long data
     */
    public final long getLong(String key, long defaults) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getLong(key, defaults);
        }
        return defaults;
    }

    /**
     * 懒加载Get prefs
     *
     * @return SharedPreferences
     */
    public final SharedPreferences getPrefs() {

        // Opened once in private mode and cached.
        if (preferences == null
                && (context != null)) {
            preferences = context
                    .getSharedPreferences(spName,
                            Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * String
     */
    public final void putString(String key, String value) {
        // Only putString ignores a null key; the other put methods pass it on to the editor.
        if (key == null) {
            return;
        }
        SharedPreferences.Editor edit = getEditor();
        if (edit != null) {
            // Android treats a null value here the same as removing the key.
            edit.putString(key, value);
            applyOrCommit(edit);
        }
    }

    /**
     * set value boolean
     */
    public final void putBoolean(String key, boolean value) {
        SharedPreferences.Editor edit = getEditor();
        if (edit != null) {
            edit.putBoolean(key, value);
            applyOrCommit(edit);
        }
    }

    /**
     * set value integer
     */
    public final void putInt(String key, int value) {
        SharedPreferences.Editor edit = getEditor();
        if (edit != null) {
            edit.putInt(key, value);
            applyOrCommit(edit);
        }
    }

    /**
     * set value long
     */
    public final void putLong(String key, long value) {
        SharedPreferences.Editor edit = getEditor();
        if (edit != null) {
            edit.putLong(key, value);
            applyOrCommit(edit);
        }
    }
}
