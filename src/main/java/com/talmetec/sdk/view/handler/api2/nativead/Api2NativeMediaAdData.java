/*
 * Media half of an API native ad. Both bindMediaView overloads end in applyMediaSettings, using
 * either the caller's VideoSettings or the client request's settings. applyMediaSettings marks the
 * media as bound and fills a VideoOption.Builder from the settings and from the response's
 * feed-list video click action. It then makes sure the container holds a media view, inflating
 * that layout into it when none is found. The video controls do nothing and report false or 0.
 * videoExposured only records whether onVideoAdExposured was called.
 */
package com.talmetec.sdk.view.handler.api2.nativead;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talmetec.R;
import com.talmetec.api2.ad.NativeAdInfo;
import com.talmetec.sdk.client.NativeMediaAdData;
import com.talmetec.sdk.client.VideoSettings;
import com.talmetec.sdk.client.media.MediaAdView;
import com.talmetec.sdk.client.media.NativeAdMediaListener;
import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;

/**
 * Media part of an API native ad; only prepares the media view, video playback is not supported.
 */

public class Api2NativeMediaAdData extends  StrategyLifecycle implements NativeMediaAdData {

    private NativeAdInfo api2AdData;
    private boolean videoExposured = false;
    private boolean mediaBound = false;
    private AdResponse adResponse;

    public Api2NativeMediaAdData(NativeAdInfo api2AdData,AdResponse adResponse) {
        this.api2AdData = api2AdData;
        this.adResponse = adResponse;
    }


    @Override
    public void bindMediaView(MediaAdView mediaAdView, VideoSettings videoSettings, NativeAdMediaListener listener) {
        applyMediaSettings(mediaAdView, listener, videoSettings);
    }

    @Override
    public void bindMediaView(MediaAdView mediaAdView, NativeAdMediaListener listener) {
        // Requires the client request to provide VideoSettings, because applyMediaSettings reads
        // them without a null check.
        VideoSettings videoSettings = adResponse.getClientRequest().getVideoSettings();
        applyMediaSettings(mediaAdView, listener, videoSettings);
    }

    @Override
    public boolean isBindedMediaView() {
        return mediaBound;
    }

    private void applyMediaSettings(MediaAdView mediaAdView, NativeAdMediaListener listener, VideoSettings videoSettings) {
        // Set before any other step, so isBindedMediaView returns true even when mediaAdView is
        // null or reading the config fails.
        mediaBound = true;
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(videoSettings.isAutoPlayMuted());// 是否不自动播放默认是关闭静音的 ，建议：可以默认静音
        builder.setAutoPlayPolicy(videoSettings.getAutoPlayPolicy());
        try {
            int action = adResponse.getResponseData().getValidConfigBeans().getFeedlistVideoClickAction();
            Logger.i("A2NMADAPTER","action = "+action);
            // Action 1 forces the detail page on. Action 0 or any other value, for example 2,
            // takes the caller's isEnableDetailPage.
            switch (action){
                case 1:builder.setEnableDetailPage(true);break;
                case 0:
                default:builder.setEnableDetailPage(videoSettings.isEnableDetailPage());// 是否开启视频点击跳 ，建议：可以默认不开启，样式复杂用户会误触
                    break;
            }
        } catch (AdSdkException e) {
            e.printStackTrace();
        }
        builder.setEnableUserControl(false);// 显示自定义的控制栏，设置true有效
        builder.setNeedCoverImage(videoSettings.isNeedCoverImage());//控制是否需要隐藏封面图片，默认显示封面图
        builder.setNeedProgressBar(videoSettings.isNeedProgressBar()); //控制是否显示默认进度条，默认显示
        builder.build();

        // A null container returns only after all options are built, so just the view lookup and
        // inflation are skipped.
        if (null == mediaAdView) {
            return;
        }
        // Looks up the media view by id. When it is absent, the layout is inflated with
        // mediaAdView as root, which attaches it there, and the search runs on the returned root.
        MediaView mediaView = mediaAdView.findViewById(R.id.jhsdk_feedlist_gdt_media_view);
        if (mediaView == null) {
            mediaView = ((LayoutInflater) mediaAdView.getContext().getSystemService(
                    Context.LAYOUT_INFLATER_SERVICE))
                    .inflate(R.layout.jhsdk_feedlist_gdt_native20_mediaview,
                            mediaAdView)
                    .findViewById(R.id.jhsdk_feedlist_gdt_media_view);
            // ******需要开发者程序自己去控制它resize 尺寸大小
            // 比如可以用 mediaView.getLayoutParams(); 方法
        }
    }

    @Override
    public boolean isVideoAd() {
        return false;
    }

    @Override
    public void startVideo() {

    }

    @Override
    public void pauseVideo() {
    }

    @Override
    public void resumeVideo() {
    }

    @Override
    public void stopVideo() {
    }

    @Override
    public void setVideoMute(boolean mute) {
    }

    @Override
    public int getVideoDuration() {
        return 0;
    }

    @Override
    public int getVideoCurrentPosition() {
        return 0;
    }

    @Override
    public void onVideoAdExposured(View view) {
        videoExposured = true;
    }

    @Override
    public boolean isVideoAdExposured() {
        return videoExposured;
    }
}
