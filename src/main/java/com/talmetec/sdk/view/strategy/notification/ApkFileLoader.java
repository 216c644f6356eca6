/*
 * Reads an APK on disk once, in the constructor, through PackageManager's archive parser, and
 * keeps the results for the getters. Each step stops the reading when its input is missing. With
 * no file, everything stays null; with no package info, the label and icon stay null. The icon
 * drawable is drawn into a bitmap of its own size.
 */
package com.talmetec.sdk.view.strategy.notification;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.talmetec.sdk.client.AdClientContext;

import java.io.File;

/**
 * A downloaded APK, read from its path: the file, its package info, label and icon.
 */
public class ApkFileLoader {

    private final String path;
    private final File apkFile;
    private PackageInfo packageInfo;
    private String appName;
    private Bitmap iconBitmap;

    private ApkFileLoader(String path) {
        this.path = path;
        // A null path becomes an empty File, so the isFile check below fails instead of throwing.
        this.apkFile = new File(path == null ? "" : path);
        if (!apkFile.isFile()) {
            return;
        }
        PackageManager pm = AdClientContext.getClientContext().getPackageManager();
        packageInfo = pm.getPackageArchiveInfo(path, 0);
        if (packageInfo == null || packageInfo.applicationInfo == null) {
            return;
        }
        ApplicationInfo appInfo = packageInfo.applicationInfo;
        // getPackageArchiveInfo leaves these unset for a package that isn't installed. loadLabel
        // and loadIcon read resources through them, so without the path they fall back to defaults
        // such as the package name and the default icon.
        appInfo.sourceDir = path;
        appInfo.publicSourceDir = path;
        appName = String.valueOf(appInfo.loadLabel(pm));
        iconBitmap = toBitmap(appInfo.loadIcon(pm));
    }

    public static ApkFileLoader fromPath(String path) {
        return new ApkFileLoader(path);
    }

    private static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        // getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without a size, and
        // createBitmap throws for sizes below 1. Such drawables are therefore drawn at 1x1.
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(new Canvas(bitmap));
        return bitmap;
    }

    public boolean isEmpty() {
        return TextUtils.isEmpty(path);
    }

    public boolean isApkFileExists() {
        return apkFile.isFile();
    }

    public boolean hasPackageInfo() {
        return packageInfo != null;
    }

    public File getApkFile() {
        return apkFile;
    }

    /** Whether the APK has an icon of its own. */
    public boolean hasLocalIcon() {
        // An icon resource id of 0 means the manifest names no icon.
        return packageInfo != null && packageInfo.applicationInfo != null && packageInfo.applicationInfo.icon != 0;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public String getAppName() {
        return appName;
    }
}
