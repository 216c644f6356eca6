package com.leon.channel.helper;

// Stand-in for the channel reader: the channel is the zip comment written into the installed APK.

import android.content.Context;

import java.io.IOException;
import java.util.zip.ZipFile;

public class a_2 {

    /** The installed APK's channel, or null where the APK has none or can't be read. */
    public static String a(Context context) {
        try (ZipFile apk = new ZipFile(context.getApplicationInfo().sourceDir)) {
            String comment = apk.getComment();
            return comment == null || comment.trim().isEmpty() ? null : comment.trim();
        } catch (IOException e) {
            return null;
        }
    }
}
