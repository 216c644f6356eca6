/*
 * sync must run before getOpenUDID, which gives null until then. Later syncs read the stored
 * value, so the id stays the same even if ANDROID_ID changes.
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.text.TextUtils;

import java.util.UUID;

/**
 * A device id kept across starts: sync loads it from the app's prefs, or makes it once (the
 * ANDROID_ID, else a random UUID) and stores it.
 */
public class OpenUDID_manager {

    private static final String PREFS = "openudid_prefs";
    private static final String KEY = "openudid";
    private static String sOpenUDID;

    public static void sync(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(KEY, null);
        if (id == null) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (TextUtils.isEmpty(id)) {
                id = UUID.randomUUID().toString();
            }
            // apply writes to disk in the background. The id is set in memory right below, so
            // callers in this process never wait on the write.
            prefs.edit().putString(KEY, id).apply();
        }
        sOpenUDID = id;
    }

    public static String getOpenUDID() {
        return sOpenUDID;
    }
}
