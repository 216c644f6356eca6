/*
 * Reads app and device properties from PackageManager, TelephonyManager, Settings.Secure, Build,
 * display metrics and WebView, storing most results in static fields so later calls reuse them.
 * Each cached lookup retries only while its field still holds the "unread" marker, which is
 * usually null. Failures are swallowed, and most getters return an empty string, "unknown" or a
 * default instead of throwing. Build strings are URL-encoded as UTF-8 so spaces or ampersands
 * survive in a URL.
 */
package video.yixia.tv.lab.system;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.util.Locale;

import video.yixia.tv.lab.handler.MainThreadHandler;

/**
 * 设备与应用信息
 */
public class DeviceInfo {

    /**
     * -1 marks the version code as unread, so getVersionCode retries while it stays -1.
     */
    private static int versionCode = -1;
    private static String versionName;
    private static String appName;
    private static String packageName;
    /**
     * Starts empty rather than null so getUserAgent's isEmpty check treats it as unread.
     */
    private static String userAgent = "";
    private static String density;
    private static String densityDpi;
    private static String imei;
    private static String deviceId;
    private static String deviceOrAndroidId; // 因有些设备非手机，无法获取到deviceId或imei，为了统一处理加此
    private static volatile String serial;
    private static String androidId;
    private static String operatorName;
    private static String phoneNumber;

    private static String readImei(Context context) {
        // A null result or a thrown error leaves the field null, so the next call reads again,
        // while an empty result is stored and never re-read.
        if (imei == null) {
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                // Above API 26 the public getImei() is used; on 26 and below the hidden
                // getImei(int) is found by reflection and called for slot 0, and any Throwable,
                // such as a denied permission or absent method, is ignored.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.O) {
                    imei = tm.getImei();
                } else {
                    Method method = tm.getClass().getDeclaredMethod("getImei", int.class);
                    imei = (String) method.invoke(tm, 0);
                }
            } catch (Throwable e) {
            }
        }

        if (TextUtils.isEmpty(imei)) {
            return "";
        }
        return imei;
    }

    public static boolean hasPermission(Context context, String permission) {
        // From API 23 the runtime grant state is checked; older releases ask PackageManager about
        // this package, and anything but granted gives false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            int permissionState = ActivityCompat.checkSelfPermission(context, permission);
            return permissionState == PackageManager.PERMISSION_GRANTED;
        } else {
            PackageManager pm = context.getPackageManager();
            if (pm.checkPermission(permission, context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
                return false;
            } else {
                return true;
            }
        }
    }

    private static String readDeviceId(Context context) {
        // Only Exception is caught here, and a null service, null id or failure keeps the cache
        // null for a retry.
        if (deviceId == null) {
            try {
                TelephonyManager telMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telMgr != null) {
                    deviceId = telMgr.getDeviceId();
                }
            } catch (Exception ignored) {
            }
        }
        if (TextUtils.isEmpty(deviceId)) {
            return "";
        }
        return deviceId;
    }

    private static String urlEncode(String str) {
        // Null passes through as null, and the raw string comes back if UTF-8 is unsupported; for
        // example "Pixel 4 XL" becomes "Pixel+4+XL".
        if (str != null) {
            try {
                return URLEncoder.encode(str, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                return str;
            }
        } else {
            return str;
        }
    }

    public static String getAppName(Context context) {
        // Uses the application label; a failure keeps the cache null and returns "" so the next
        // call retries.
        if (appName == null) {
            try {
                PackageManager pm = context.getPackageManager();
                appName = String.valueOf(context.getApplicationInfo().loadLabel(pm));
            } catch (Exception e) {
            }
        }
        if (appName == null) {
            return "";
        }
        return appName;
    }

    public static String getPackageName(Context context) {
        // Falls back to Context.getPackageName when the PackageManager lookup throws or gives an
        // empty name; only a non-empty value ends later lookups.
        if (TextUtils.isEmpty(packageName)) {
            try {
                packageName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).packageName;
            } catch (Exception ignored) {

            }
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
        }
        return packageName;
    }

    public static int getVersionCode(Context context) {

        // A failed lookup leaves -1, which the caller receives and which triggers another attempt
        // next time.
        if (-1 == versionCode) {
            try {
                versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            } catch (Exception e) {
            }
        }

        return versionCode;
    }

    public static int getSdkVersion() {
        return Build.VERSION.SDK_INT;
    }

    public static String getVersionName(Context context) {
        // The default is stored first so an exception still leaves "1.0.0" cached; a successful
        // lookup with no versionName sets null again, so the next call retries.
        if (null == versionName) {
            versionName = "1.0.0";
            try {
                versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            } catch (Exception e) {
            }
        }
        return versionName;
    }

    public static String getOsVersion() {
        return urlEncode(Build.VERSION.RELEASE);
    }

    public static String getUserAgent(final Context context) {
        // A null context yields null only while nothing is cached; a cached agent is returned
        // without using the context.
        if (TextUtils.isEmpty(userAgent)) {
            if (context == null) {
                return null;
            }
            // getDefaultUserAgent needs API 17; if it fails or returns empty, the WebView route
            // below is tried.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(userAgent)) {
                // A WebView is built through MainThreadHandler so it is created on the main
                // thread; called from another thread, the Runnable is only posted and this call
                // returns the still-empty agent, while later calls see the result.
                MainThreadHandler.getInstance().runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WebSettings currentSettings = new WebView(context).getSettings();
                            if (currentSettings != null) {
                                userAgent = currentSettings.getUserAgentString();
                            }
                        } catch (Throwable throwable) {
                        } finally {
                            // Forces a non-empty value so later calls stop retrying even when no
                            // WebView could be built.
                            if (TextUtils.isEmpty(userAgent)) {
                                userAgent = "unknown";
                            }
                        }
                    }
                });
            }
        }
        return userAgent;
    }

    public static String getLocale() {
        try {
            // Joins language and country with an underscore, e.g. "zh_CN"; a locale without a
            // country gives "en_".
            return Locale.getDefault().getLanguage() + "_" + Locale.getDefault().getCountry();
        } catch (Exception ignored) {
        }
        return "unknown";
    }

    public static String getDensity(Context context) {
        // Density is cached as text, e.g. 2.75 becomes "2.75"; a null context or missing metrics
        // leaves null, which is returned.
        if (density == null && context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            density = String.valueOf(context.getResources().getDisplayMetrics().density);
        }
        return density;
    }

    public static String getCpuAbi() {
        try {
            // Before API 21 the single CPU_ABI is used, afterwards the first SUPPORTED_ABIS entry;
            // any Throwable, such as an empty array, gives "unknown".
            return Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP ? Build.CPU_ABI : Build.SUPPORTED_ABIS[0];
        } catch (Throwable e) {
            return "unknown";
        }
    }

    public static String getDensityDpi(Context context) {
        if (densityDpi == null && context != null && context.getResources() != null && context.getResources().getDisplayMetrics() != null) {
            densityDpi = String.valueOf(context.getResources().getDisplayMetrics().densityDpi);
        }
        return densityDpi;
    }

    public static String getModel() {
        // 获取手机型号，有些型号里面有空格或者& 需要编码
        try {
            return URLEncoder.encode(Build.MODEL, "utf-8");
        } catch (Exception e) {
            return "";
        }
    }

    public static String getImei(Context context) {
        return readImei(context);
    }

    public static String getBrand() {
        try {
            return urlEncode(Build.BRAND);
        } catch (Exception e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return readDeviceId(context);
    }

    public static String getManufacturer() {
        return urlEncode(Build.MANUFACTURER);
    }

    /**
     * For the device or android ID.
     *
     * @param context
     *         the context
     *
     * @return the device or android ID
     */
    public static String getDeviceOrAndroidId(Context context) {
        // The Android ID is read only when the device id is null, so an empty device id is kept
        // and not replaced.
        if (deviceOrAndroidId == null) {
            try {
                TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                if (telephony != null) {
                    deviceOrAndroidId = telephony.getDeviceId();
                }
            } catch (Exception e) {
            }
        }

        if (deviceOrAndroidId == null) {
            try {
                deviceOrAndroidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Exception e) {
            }
        }
        if (deviceOrAndroidId == null) {
            return "";
        }
        return deviceOrAndroidId;
    }

    /**
     * Gets the serial if set, or an empty string otherwise.
     *
     * @return the serial
     */
    public static String getSerial() {
        if (serial == null)
            return "";
        return serial;
    }

    /**
     * Gets the Android ID, or an empty string if it cannot be read.
     *
     * @param context
     *         the context
     *
     * @return the android id
     */
    public static String getAndroidId(Context context) {
        // Failures are printed and leave the field null, so "" is returned and the next call
        // retries.
        if (androidId == null) {
            try {
                androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        if (androidId == null) {
            return "";
        }
        return androidId;
    }

    public static String getOperatorName(Context context) {
        if (operatorName == null) {
            String imsi = null;
            String operatorInfo = null;

            try {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                imsi = telephonyManager.getSimOperator();
                operatorInfo = telephonyManager.getSimOperatorName();
            } catch (Exception e) {
            }

            // A failed telephony read leaves imsi null and caches "未知"; each prefix group maps to
            // the carrier named in its comment, and any other value, e.g. "12345", caches "未知-"
            // plus the SIM operator name, or "12345" itself when that name is empty.
            if (imsi == null) {
                operatorName = "未知";
            } else {
                if (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007") || imsi.startsWith("46020")) {
                    // 中国移动
                    operatorName = "移动";
                } else if (imsi.startsWith("46001") || imsi.startsWith("46006") || imsi.startsWith("46009")) {
                    // 中国联通
                    operatorName = "联通";
                } else if (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011")) {
                    // 中国电信
                    operatorName = "电信";
                } else {
                    operatorName = "未知-" + (TextUtils.isEmpty(operatorInfo) ? imsi : operatorInfo);
                }
            }
        }
        return operatorName;
    }

    public static String getPhoneNumber(Context context) {
        if (phoneNumber == null) {
            try {
                // Without READ_PHONE_STATE, or on any failure, "" is cached, so the permission is
                // never rechecked for the rest of the process.
                int hasPermission = ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE);
                if (hasPermission == PackageManager.PERMISSION_GRANTED) {
                    TelephonyManager telephony = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                    if (telephony != null) {
                        phoneNumber = telephony.getLine1Number();
                    }
                }
            } catch (Throwable e) {
            }

            if (phoneNumber == null) {
                phoneNumber = "";
            }
        }
        return phoneNumber;
    }

}
