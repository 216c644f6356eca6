package com.talmetec.sdk.request;

import android.net.Uri;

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
            return new JSONObject(text).toString(4);
        } catch (JSONException e) {
            return text;
        }
    }

    /** The last path segment of a download url. */
    public static String getFileName(String url) {
        return Uri.parse(url).getLastPathSegment();
    }
}
