/*
 * Declares a native feed ad's data: title, image, icon and video addresses, the download flag, and
 * bindView, which takes the ad view, its clickable views and an AdActionCallback and returns a
 * View.
 */
package com.talmetec.api2.ad;

import android.view.View;

import java.util.List;

/**
 * 信息流广告数据
 */
public interface NativeAdInfo {

    /**
     * 绑定广告视图和可点击视图
     */
    View bindView(View adView, List<View> clickableViews, AdActionCallback callback);

    String getTitle();

    String getImageUrl();

    List<String> getIconUrls();

    String getIconUrl();

    String getVideoUrl();

    boolean isDownload();
}
