/*
 * Wraps a named SharedPreferences file that is opened lazily, in private mode, from the
 * application context. The constructor checks its arguments and keeps only the application
 * context. getPreferences opens the file on first use and caches it, and getString reads through
 * it.
 */
package video.yixia.tv.lab.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * 基于SharedPreferences存储读取的封装。
 *
 */
public class PrefsStore {

    private Context appContext;
    private String spName = "common_ps_bb";
    private SharedPreferences preferences;

    /**
     * 创建一个新的PrefsStore，必须指定sp的名称.
     * @param context 当前文本
     * @param spName sp的名称
     */
    public PrefsStore(Context context, String spName) {
        // A null context or an empty name throws IllegalArgumentException.
        if (context == null || TextUtils.isEmpty(spName)) {
            throw new IllegalArgumentException("context and spName must be not null");
        }
        this.appContext = context.getApplicationContext();
        this.spName = spName;
    }

    /**
     * 获取String类型value
     */
    public final String getString(String key, String defValue) {
        SharedPreferences preferences = getPreferences();
        if (preferences != null) {
            return preferences.getString(key, defValue);
        }
        // defValue is also returned when no preferences object could be obtained.
        return defValue;
    }

    public final SharedPreferences getPreferences() {
        // Once cached, the same instance is returned on every later call.
        if (preferences == null && appContext != null) {
            preferences = appContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
        }
        return preferences;
    }

    /**
     * SharedPreferences.Editor
     */
    public SharedPreferences.Editor editor;

}
