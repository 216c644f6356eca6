/*
 * Forwards each GDT NativeADMediaListener video callback unchanged to the SDK's
 * NativeAdMediaListener. This lets a listener supplied through the SDK receive events from a GDT
 * media view binding.
 */
package com.talmetec.sdk.view.handler.gdt.feed;

import com.talmetec.sdk.client.media.NativeAdMediaListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.comm.util.AdError;

public class NativeMediaListenerAdapter implements NativeADMediaListener {

    /**
     * Stored as given, with no null check. Every callback dereferences it, so a null listener
     * makes the first event throw a NullPointerException.
     */
    private NativeAdMediaListener listener;

    public NativeMediaListenerAdapter(NativeAdMediaListener listener) {
        this.listener = listener;
    }

    @Override
    public void onVideoClicked() {
        listener.onVideoClicked();
    }

    @Override
    public void onVideoCompleted() {
        listener.onVideoCompleted();
    }

    @Override
    public void onVideoError(AdError adError) {
        // The GDT AdError object is passed on as is, with no conversion to another error type.
        listener.onVideoError(adError);
    }

    @Override
    public void onVideoInit() {
        listener.onVideoInit();
    }

    @Override
    public void onVideoLoaded(int videoDuration) {
        // The duration is passed through exactly as the GDT SDK reports it.
        listener.onVideoLoaded(videoDuration);
    }

    @Override
    public void onVideoLoading() {
        listener.onVideoLoading();
    }

    @Override
    public void onVideoPause() {
        listener.onVideoPause();
    }

    @Override
    public void onVideoReady() {
        listener.onVideoReady();
    }

    @Override
    public void onVideoResume() {
        listener.onVideoResume();
    }

    @Override
    public void onVideoStart() {
        listener.onVideoStart();
    }

    @Override
    public void onVideoStop() {
        listener.onVideoStop();
    }
}
