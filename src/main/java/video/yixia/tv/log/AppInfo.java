/*
 * Caches the app label, package name and user agent in static fields and computes each one on
 * first request. When loading fails, the label reads as empty and the package name falls back to
 * Context.getPackageName. For the user agent, WebSettings.getDefaultUserAgent is tried first; if
 * that gives nothing, a WebView is built on the main thread. Values stay cached for the life of
 * the process.
 */
package video.yixia.tv.log;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;
import android.webkit.WebView;

import video.yixia.tv.lab.handler.MainThreadHandler;

/**
 * 应用/APP信息 - 获取应用名，包名信息
 */
public final class AppInfo {
    private static String appLabel;
    private static String packageName;
    private static String userAgent = ""; // 应用ua

    /**
     * 获取应用名称
     */
    public static String getAppName(final Context context) {
        // null means not loaded yet; an exception leaves it null, so the next call retries while
        // this one returns an empty string.
        if (null == appLabel) {
            try {
                final PackageManager pm = context.getPackageManager();
                appLabel = String.valueOf(context.getApplicationInfo().loadLabel(pm));
            } catch (Exception e) {
            }
        }
        return null == appLabel ? "" : appLabel;
    }

    /**
     * 获取安装包名
     */
    public static String getPackageName(final Context context) {
        // An empty cached name also triggers a fresh lookup.
        if (TextUtils.isEmpty(packageName)) {
            try {
                PackageManager manager = context.getPackageManager();
                PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
                packageName = info.packageName;
            } catch (Exception e) {
            }
            // 进行一次兜底 - 获取失败时使用包名替代。
            if (TextUtils.isEmpty(packageName)) {
                packageName = context.getPackageName();
            }
        }
        return packageName;
    }

    /**
     * 获取UA信息
     */
    public static String getUserAgent(final Context context) {
        if (TextUtils.isEmpty(userAgent)) {
            if (null == context) {
                // With no cached value, a null context returns null rather than an empty string.
                return null;
            }
            // getDefaultUserAgent is only called on API 17 and above; a Throwable from it leaves
            // the field empty.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                try {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
            if (TextUtils.isEmpty(userAgent)) {
                MainThreadHandler handler = MainThreadHandler.getInstance();
                Runnable runnable = new Runnable() {
                    @Override
                    public void run() {
                        try {
                            WebSettings setting = new WebView(context).getSettings();
                            if (null != setting) {
                                userAgent = setting.getUserAgentString();
                            }
                        } catch (Throwable e) {
                        }
                        if (TextUtils.isEmpty(userAgent)) {
                            // Falling back to unknown keeps the field non-empty, so later calls
                            // stop retrying.
                            userAgent = "unknown";
                        }
                    }
                };
                // WebView 需在主线程创建
                if (handler.getLooper().isCurrentThread()) {
                    runnable.run();
                } else {
                    // When the runnable is posted, this call returns the still-empty value; a call
                    // made after the runnable has run gets the cached result.
                    handler.post(runnable);
                }
            }
        }
        return userAgent;
    }
}
