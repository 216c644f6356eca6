/*
 * Adapts one GDT NativeUnifiedADData to the SDK's NativeMediaAdDataAdapter, so callers can drive
 * its video through SDK types. A bindMediaView call turns VideoSettings into a GDT VideoOption,
 * finds or inflates a MediaView inside the caller's MediaAdView, and binds the video there. It
 * also wraps the caller's listener so that video events flow back. Playback, position, duration
 * and mute calls go straight to the wrapped ad, and two flags record binding and exposure.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talmetec.R;
import com.talmetec.sdk.client.NativeMediaAdDataAdapter;
import com.talmetec.sdk.client.VideoSettings;
import com.talmetec.sdk.client.media.MediaAdView;
import com.talmetec.sdk.client.media.NativeAdMediaListener;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.MediaView;
import com.qq.e.ads.nativ.NativeUnifiedADData;

public class GdtNativeMediaAdapter extends NativeMediaAdDataAdapter {

    private NativeUnifiedADData nativeAd;
    /**
     * Set only by onVideoAdExposured and never cleared, so it stays true for the life of the
     * adapter.
     */
    private boolean videoExposed = false;
    /**
     * Set at the start of every bind attempt and never cleared; isBindedMediaView reports this
     * flag.
     */
    private boolean mediaBound = false;
    private AdResponse adResponse;

    public GdtNativeMediaAdapter(NativeUnifiedADData nativeAd, AdResponse adResponse) {
        this.nativeAd = nativeAd;
        this.adResponse = adResponse;
    }

    /**
     * Needs a MediaView with the media-view id inside mediaAdView, and inflates the layout holding
     * one if none is found. A null mediaAdView skips binding, but the bound flag has already been
     * set.
     */
    private void bindVideo(MediaAdView mediaAdView, NativeAdMediaListener listener, VideoSettings videoSettings) {
        mediaBound = true;
        VideoOption.Builder builder = new VideoOption.Builder();
        builder.setAutoPlayMuted(videoSettings.isAutoPlayMuted());
        builder.setAutoPlayPolicy(videoSettings.getAutoPlayPolicy());
        builder.setEnableDetailPage(videoSettings.isEnableDetailPage());
        //不能内部控制Video的暂停，播放，seek等操作
        builder.setEnableUserControl(false);
        builder.setNeedCoverImage(videoSettings.isNeedCoverImage());
        builder.setNeedProgressBar(videoSettings.isNeedProgressBar());
        VideoOption videoOption = builder.build();
        if (mediaAdView != null) {
            MediaView mediaView = mediaAdView.findViewById(R.id.jhsdk_feedlist_gdt_media_view);

            if (mediaView == null) {
                // Inflating with mediaAdView as the root attaches the layout and returns
                // mediaAdView itself. The lookup below therefore searches the container that now
                // holds the new MediaView.
                LayoutInflater inflater = (LayoutInflater) mediaAdView.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                View inflated = inflater.inflate(R.layout.jhsdk_feedlist_gdt_native20_mediaview, mediaAdView);
                mediaView = inflated.findViewById(R.id.jhsdk_feedlist_gdt_media_view);
                nativeAd.bindMediaView(
                        mediaView,
                        videoOption,
                        new NativeMediaListenerAdapter(listener));
            } else {
                nativeAd.bindMediaView(
                        mediaView,
                        videoOption,
                        new NativeMediaListenerAdapter(listener));
            }
        }
    }

    @Override
    public void bindMediaView(MediaAdView view, VideoSettings videoSettings, NativeAdMediaListener listener) {
        bindVideo(view, listener, videoSettings);
    }

    @Override
    public void bindMediaView(MediaAdView view, NativeAdMediaListener listener) {
        // With no settings given, this overload uses the video settings from the client request of
        // this ad's response.
        bindVideo(view, listener, adResponse.getClientRequest().getVideoSettings());
    }

    @Override
    public int getVideoCurrentPosition() {
        return nativeAd.getVideoCurrentPosition();
    }

    @Override
    public int getVideoDuration() {
        return nativeAd.getVideoDuration();
    }

    @Override
    public boolean isBindedMediaView() {
        return mediaBound;
    }

    @Override
    public boolean isVideoAd() {
        return nativeAd.getAdPatternType() == 2;
    }

    @Override
    public boolean isVideoAdExposured() {
        return videoExposed;
    }

    /**
     * The exposure is reported to the GDT ad before the flag is set, so if that call throws, the
     * flag stays false.
     */
    @Override
    public void onVideoAdExposured(View view) {
        nativeAd.onVideoADExposured(view);
        videoExposed = true;
    }

    @Override
    public void pauseVideo() {
        nativeAd.pauseVideo();
    }

    @Override
    public void resumeVideo() {
        nativeAd.resumeVideo();
    }

    @Override
    public void setVideoMute(boolean mute) {
        nativeAd.setVideoMute(mute);
    }

    @Override
    public void startVideo() {
        nativeAd.startVideo();
    }

    @Override
    public void stopVideo() {
        nativeAd.stopVideo();
    }
}
