/*
 * Picks a video preload implementation once, when the class initializes, from the SDK version
 * code. Above 50 it asks the SDK to cache the video and relays the result; otherwise it reports
 * completion at once. The static preloadVideo delegates to that shared instance and returns true
 * in both cases.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdLoadListener;
import com.talmetec.sdk.common.log.Logger;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.nativ.VideoPreloadListener;
import com.qq.e.comm.managers.status.SDKStatus;

/**
 *
 * 广点通预加载视频
 *
 */
public class GdtVideoPreloadCompat {

    /**
     * Example: version code 51 selects VideoPreload, while 50 or lower selects LegacyPreload.
     */
    static DefaultPreload IMPL = ( SDKStatus.getSDKVersionCode() > 50) ? new VideoPreload() : new LegacyPreload();

    public static boolean preloadVideo(final NativeUnifiedADData nativeAd, final AdLoadListener listener) {
        Logger.i("GDTFeedListCompat","preloadVideo#1 enter , IMPL = " + IMPL.toString());
        return IMPL.preloadVideo(nativeAd,listener);
    }

    public static class DefaultPreload {

        /**
         * Completes synchronously without touching nativeAd, so the listener hears onLoadCompleted
         * before this method returns.
         */
        public boolean preloadVideo(final NativeUnifiedADData nativeAd, final AdLoadListener listener) {
            Logger.i("GDTFeedListCompat","preloadVideo#1 enter , IMPL = " + IMPL.toString());
            listener.onLoadCompleted();
            return true;
        }
    }

    static class VideoPreload extends DefaultPreload {

        @Override
        public boolean preloadVideo(final NativeUnifiedADData nativeAd, final AdLoadListener listener) {
            // The SDK's cache result is relayed as onLoadCompleted, or as onLoadError with its
            // code and message. The true return only means the request was made.
            nativeAd.preloadVideo(new VideoPreloadListener() {

                @Override
                public void onVideoCacheFailed(int code, String message) {
                    listener.onLoadError(new AdError(code,message));
                }

                @Override
                public void onVideoCached() {
                    listener.onLoadCompleted();
                }
            });
            return true;
        }

        @Override
        public String toString() {
            // This name only appears in the preload log lines.
            return "GDTV100";
        }
    }

    /**
     * Adds nothing but its log name, so it keeps DefaultPreload's immediate completion.
     */
    static class LegacyPreload extends DefaultPreload {
        @Override
        public String toString() {
            return "GDTV50";
        }
    }
}
