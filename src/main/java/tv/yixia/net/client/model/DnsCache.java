/*
 * Persists long values in a private SharedPreferences file named by prefName, reached through one
 * process-wide instance from getInstance. The preferences and the editor are created lazily on
 * first use from the context that DelegatingConfig supplies. While that context is null both stay
 * null, reads return the default and writes are dropped, and creation is tried again on the next
 * call.
 */
package tv.yixia.net.client.model;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import tv.yixia.net.client.DelegatingConfig;

public class DnsCache {
    private final String prefName = "bb_dns_sp";
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    private DnsCache() {

    }

    @SuppressLint("CommitPrefEdits")
    private SharedPreferences getPrefs() {
        if (prefs == null) {
            Context context = DelegatingConfig.Holder.INSTANCE.getContext();
            if (context != null) {
                prefs = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
            }
        }
        return prefs;
    }

    /**
     * Returns defValue when no preferences are available yet, so a caller cannot tell a stored
     * value from a missing one.
     */
    public final long getLong(String key, long defValue) {
        SharedPreferences prefs = getPrefs();
        if (prefs != null) {
            return prefs.getLong(key, defValue);
        }
        return defValue;
    }

    @SuppressLint("CommitPrefEdits")
    public final SharedPreferences.Editor getEditor() {
        // The first editor obtained is kept and reused for every later write.
        if (editor == null) {
            SharedPreferences prefs = getPrefs();
            if (prefs != null) {
                editor = prefs.edit();
            }
        }
        return editor;
    }

    public final void putLong(String key, long value) {
        SharedPreferences.Editor editor = getEditor();
        if (editor != null) {
            editor.putLong(key, value);
            // apply updates memory at once and writes to disk in the background, so putLong does
            // not block.
            editor.apply();
        }
    }

    public static DnsCache getInstance() {
        if (InstanceHolder.instance == null) {
            synchronized (DnsCache.class) {
                if (InstanceHolder.instance == null) {
                    InstanceHolder.instance = new DnsCache();
                }
            }
        }
        return InstanceHolder.instance;
    }

    private static final class InstanceHolder {
        static DnsCache instance = new DnsCache();
    }
}
