/*
 * Started by a tap on the reminder, with the APK path as an extra. It launches the installer on
 * that file when the path is given, then always calls NFIService.stop, with or without a path.
 */
package com.talmetec.sdk.view.strategy.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * The tap on the install reminder: opens the package installer for the APK and clears the
 * reminder.
 */
public class NFIClickReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String apkResultPath = intent.getStringExtra("apkResultPath");
        if (apkResultPath != null) {
            Intent install = new Intent(Intent.ACTION_VIEW);
            install.addCategory(Intent.CATEGORY_DEFAULT);
            install.setDataAndType(Uri.fromFile(new File(apkResultPath)), "application/vnd.android.package-archive");
            // Needed because a receiver's context is not an activity, and starting an activity
            // from it without a new task throws.
            install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(install);
        }
        NFIService.stop(context);
    }
}
