/*
 * Built from the server's JSON by parse. The type and the two urls are fixed after construction.
 * The two bitmaps start as null and are set later by whoever fetches the images.
 */
package com.talmetec.sdk.view.strategy.notification;

import android.graphics.Bitmap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The install reminder's data from the server: its type (0 app view, 2 big image, -1 none), the
 * big image urls (the active one for an APK with its own icon) and the bitmaps fetched for them.
 */
public class NotificationData {

    /** Shown when the image can't be fetched: the app view. */
    public static final NotificationData DEFAULT = new NotificationData(0, null, null);

    private final int type;
    private final String bigIcon;
    private final String activeBigIcon;
    private Bitmap iconBitmap;
    private Bitmap activeIconBitmap;

    NotificationData(int type, String bigIcon, String activeBigIcon) {
        this.type = type;
        this.bigIcon = bigIcon;
        this.activeBigIcon = activeBigIcon;
    }

    public static NotificationData parse(String json) throws JSONException {
        JSONObject data = new JSONObject(json);
        // getInt throws JSONException when "type" is missing or not a number. A missing url key
        // does not throw: optString gives an empty string, not null.
        return new NotificationData(data.getInt("type"), data.optString("big_icon"), data.optString("active_big_icon"));
    }

    public int getType() {
        return type;
    }

    public String getBigIcon() {
        return bigIcon;
    }

    public String getActiveBigIcon() {
        return activeBigIcon;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public Bitmap getActiveIconBitmap() {
        return activeIconBitmap;
    }

    public void setActiveIconBitmap(Bitmap activeIconBitmap) {
        this.activeIconBitmap = activeIconBitmap;
    }

    @Override
    public String toString() {
        // Lists only the parsed fields; the bitmaps are left out.
        return "NotificationData{type=" + type + ", bigIcon=" + bigIcon + ", activeBigIcon=" + activeBigIcon + "}";
    }
}
