/*
 * Static permission checks: looking up a package's target SDK, testing whether both the device and
 * the app are at API 23 (M) or later, and testing whether READ_PHONE_STATE or
 * WRITE_EXTERNAL_STORAGE is granted. Both has*Permission checks return true below API 23 and also
 * when the check throws.
 */
package com.talmetec.sdk.common.runtime.permission;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 判断权限工具类
 */
public class PermissionUtils {
    private static final String TAG = "a";

    protected PermissionUtils() {}

    /**
     * 获取targetSdkVersion
     */
    public static int getTargetSdkVersion(Context ctx, String pkg) throws PackageManager.NameNotFoundException {
        PackageInfo info = ctx.getPackageManager().getPackageInfo(pkg, 0);
        // Yields 0 when no info is returned; an unknown package throws NameNotFoundException to
        // the caller instead.
        return (null == info) ? 0 : info.applicationInfo.targetSdkVersion;
    }

    /**
     * 判断是否可调用运行时权限
     */
    public static boolean canUseRuntimePermissions(Context ctx) throws PackageManager.NameNotFoundException {
        int sdkVersion = android.os.Build.VERSION.SDK_INT;
        int targetSdkVersion = getTargetSdkVersion(ctx, ctx.getPackageName());
        // >= 23
        return targetSdkVersion >= Build.VERSION_CODES.M && sdkVersion >= Build.VERSION_CODES.M;
    }

    /**
     * 判断是否有权限
     * android.permission.READ_PHONE_STATE
     */
    public static boolean hasPhoneStatePermission(Context ctx) {
        try {
            // Below M permissions are granted at install time, so the result is true; the
            // short-circuit also keeps older devices from reaching checkSelfPermission, which
            // Context only has from API 23.
            return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    || ctx.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the check throws, in which case the permission is assumed granted.
        return true;
    }

    /**
     * 判断sdcard读写权限
     */
    public static boolean hasStoragePermission(Context ctx) {
        try {
            return android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
                    ctx.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // As with the phone-state check, a thrown check counts as granted.
        return true;
    }
}
