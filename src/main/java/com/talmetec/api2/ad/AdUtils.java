/*
 * Helpers for ad display. openDeepLink launches a non-web URI in another app, but only when some
 * activity can handle it. isVisible decides whether a wrapped ad view counts as visible for an
 * exposure by combining three view checks with the transparency check.
 */
package com.talmetec.api2.ad;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Rect;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import java.util.List;

/**
 * API SDK 工具类
 */
public class AdUtils {
    /**
     * 打开deeplink
     *
     * @param context 上下文
     * @param deeplink 非http/https链接, 如 market://id=xxx etc..
     * @return true , 成功
     */
    public static boolean openDeepLink(Context context, String deeplink) {
        // Web URLs, empty links and a null context all return false. In NativeAdBinder.onClick, a
        // false result makes the click fall through to download or landing page handling.
        if (TextUtils.isEmpty(deeplink)
                || null == context
                || deeplink.startsWith("http://")
                || deeplink.startsWith("https://")
                ) {
            return false;
        }
        try {
            Uri uri = Uri.parse(deeplink);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            // NEW_TASK is required because the context may be an application context, and starting
            // an activity from one needs a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Resolving first means startActivity is called only when at least one activity
            // matches, so a target app that is not installed yields false.
            List<ResolveInfo> list = context.getPackageManager().queryIntentActivities(intent, 0);
            if (list != null && !list.isEmpty()) {
                context.startActivity(intent);
                return true;
            }
        } catch (Exception e) {
            // Any failure while parsing, resolving or starting is reported as "not opened".
            return false;
        }
        return false;
    }

    /**
     * 判断view是否过于透明，过于透明时不应统计为一次有效曝光
     * 目前不做判断，始终返回false
     *
     * @param v
     * @return
     */
    public static boolean isTooTransparent(View v) {
        return false;
    }

    /**
     * 判断某个广告位是否可见
     * 判断逻辑依次是 ：广告位getVisibility() == View.VISISBLE , 广告位isShown == true , getGlobalVisibleRect == true
     *
     * @return 广告坑位可见性
     */
    public static boolean isVisible(AdViewWrapper item) {

        // 广告单元为空，也应该正常处理，以避免其他代码出错
        if (null == item || (null != item && null == item.getView())){
            return false ;
        }

        View testView = item.getView();
        boolean isVisible = testView.getVisibility() == View.VISIBLE;
        // isShown also requires every ancestor to be VISIBLE and the view to be attached, so it
        // catches a hidden parent that getVisibility alone misses.
        boolean isShown = testView.isShown();
        // This is false when no part of the view is on screen, for example when it is scrolled
        // fully out of a list, even if the flags above are set.
        boolean isVisibleRect = testView.getGlobalVisibleRect(new Rect());

        Log.i("APISKHLPER", "isShown enter , isVisible = " + isVisible + " , isShown = " + isShown + " , isVisibleRect = " + isVisibleRect);

        if (isVisible && isShown && isVisibleRect) {
            if (AdUtils.isTooTransparent(testView)) {
                Log.w("APISKHLPER", "isShown error , target View should not be too transparent");
                return false;
            }
            return true;
        }
        return false;
    }
}
