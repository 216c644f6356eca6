/*
 * Static helpers. format pretty-prints JSON for logs. The url helpers reduce a download url to its
 * last path segment and then to the apk's name.
 */
package com.talmetec.sdk.request;

import android.net.Uri;

import com.talmetec.sdk.client.AdRequest;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Helpers for the SDK's requests and clicks.
 */
public final class AdClickHelper {

    /** JSON text indented for the log; other values as they are. */
    public static String format(Object value) {
        String text = String.valueOf(value);
        try {
            // Anything that is not a JSON object makes the parser throw and comes back as plain
            // text. That includes arrays and a null value, which String.valueOf turns into "null".
            return new JSONObject(text).toString(4);
        } catch (JSONException e) {
            return text;
        }
    }

    /** The last path segment of a download url. */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }

    /** The apk's name in a download url: its last path segment without ".apk". */
    public static String resolve(String url) {
        String name = getFileName(url);
        // For example, a url whose path ends in /dl/game.apk has the last segment "game.apk",
        // which is trimmed to "game". A url with no path gives null.
        return name != null && name.endsWith(".apk") ? name.substring(0, name.length() - 4) : name;
    }

    /** The package name a download url names: the apk's name in it. */
    public static String parsePackageName(String url) {
        return resolve(url);
    }

    /** The key a request's extra parameter is stored under: the key as given. */
    public static String buildKey(AdRequest request, String key) {
        return key;
    }
}
