/*
 * Wraps a native ad so its main image URL can come from the server's replace-image list, while
 * everything else goes to the wrapped ad. The entry used is the one at this ad's position in the
 * response list. The constructor writes the wrapped ad's own image URL into that entry, and
 * getImageUrl returns the entry's URL whenever the list is long enough, falling back to the
 * wrapped ad otherwise. Every other method forwards to the delegate; when the delegate is null it
 * returns null, 0 or false, or does nothing.
 */
package com.talmetec.sdk.view.controller;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.talmetec.sdk.client.AdLoadListener;
import com.talmetec.sdk.client.NativeAdData;
import com.talmetec.sdk.client.NativeAdListener;
import com.talmetec.sdk.client.VideoSettings;
import com.talmetec.sdk.client.media.MediaAdView;
import com.talmetec.sdk.client.media.NativeAdMediaListener;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.ReplaceImg;

import java.util.List;

public class ReplaceImageAdData implements NativeAdData {
    NativeAdData delegate;
    AdResponse adResponse;
    /**
     * Position of this ad in the loaded list, used as the index into the replace-image list.
     */
    int index;

    /**
     * The feed cache calls this only after checking getResponseData() and the replace list for
     * null. An index past the end of the list leaves every entry untouched.
     */
    ReplaceImageAdData(NativeAdData delegate, AdResponse adResponse, int index) {
        this.delegate = delegate;
        this.adResponse = adResponse;
        this.index = index;
        List<ReplaceImg> replaceImgs = adResponse.getResponseData().getReplaceImg();
        if (replaceImgs != null && replaceImgs.size() > index) {
            ReplaceImg replaceImg = replaceImgs.get(index);
            // Records the delegate's original URL in the entry, next to the replacement URL that
            // getImageUrl will return.
            replaceImg.setOldImgUrl(delegate.getImageUrl());
        }
    }

    @Override
    public void attach(Activity activity) {
        if (delegate != null) {
            delegate.attach(activity);
        }
    }

    @Override
    public void bindMediaView(MediaAdView mediaView, VideoSettings videoSettings, NativeAdMediaListener listener) {
        if (delegate != null) {
            delegate.bindMediaView(mediaView, videoSettings, listener);
        }
    }

    @Override
    public void bindMediaView(MediaAdView mediaView, NativeAdMediaListener listener) {
        if (delegate != null) {
            delegate.bindMediaView(mediaView, listener);
        }
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams adLayoutParams, FrameLayout.LayoutParams logoLayoutParams, List<View> layoutViews, View logoView, NativeAdListener adListener) {
        if (delegate != null) {
            // Binding goes to the delegate, so clicks and exposures are reported by the wrapped
            // ad; only the data read through getImageUrl changes.
            return delegate.bindView(view, adLayoutParams, logoLayoutParams, layoutViews, logoView, adListener);
        }
        return null;
    }

    @Override
    public View bindView(View view, ViewGroup.LayoutParams adLayoutParams, FrameLayout.LayoutParams logoLayoutParams, List<View> layoutViews, NativeAdListener adListener) {
        if (delegate != null) {
            return delegate.bindView(view, adLayoutParams, logoLayoutParams, layoutViews, adListener);
        }
        return null;
    }

    @Override
    public int getDataSource() {
        // A null delegate yields 0 here, as it does for the other int getters.
        if (delegate != null) {
            return delegate.getDataSource();
        }
        return 0;
    }

    @Override
    public String getDesc() {
        if (delegate != null) {
            return delegate.getDesc();
        }
        return null;
    }

    @Override
    public String getIconUrl() {
        if (delegate != null) {
            return delegate.getIconUrl();
        }
        return null;
    }

    @Override
    public List<String> getImageList() {
        // Only the single image URL is replaced; the image list still comes unchanged from the
        // delegate.
        if (delegate != null) {
            return delegate.getImageList();
        }
        return null;
    }

    @Override
    public String getImageUrl() {
        // The list is read afresh on every call, so the result follows the response's current
        // list. Example: with two entries, ads 0 and 1 get replacement URLs, while ad 2 gets its
        // own URL from the delegate.
        List<ReplaceImg> replaceImages = adResponse.getResponseData().getReplaceImg();
        if (replaceImages != null && replaceImages.size() > index) {
            ReplaceImg replaceImg = replaceImages.get(index);
            return replaceImg.getImgUrl();
        } else if (delegate != null) {
            return delegate.getImageUrl();
        }
        return null;
    }

    @Override
    public <T> T getTag() {
        if (delegate != null) {
            // The cast is unchecked, so a wrong type argument fails only where the caller uses the
            // value.
            return (T) delegate.getTag();
        }
        return null;
    }

    @Override
    public String getTitle() {
        if (delegate != null) {
            return delegate.getTitle();
        }
        return null;
    }

    @Override
    public int getVideoCurrentPosition() {
        if (delegate != null) {
            return delegate.getVideoCurrentPosition();
        }
        return 0;
    }

    @Override
    public int getVideoDuration() {
        if (delegate != null) {
            return delegate.getVideoDuration();
        }
        return 0;
    }

    @Override
    public boolean isAppAd() {
        if (delegate != null) {
            return delegate.isAppAd();
        }
        return false;
    }

    @Override
    public boolean isBindedMediaView() {
        if (delegate != null) {
            return delegate.isBindedMediaView();
        }
        return false;
    }

    @Override
    public boolean isLoaded() {
        if (delegate != null) {
            return delegate.isLoaded();
        }
        return false;
    }

    @Override
    public boolean isRecycled() {
        if (delegate != null) {
            return delegate.isRecycled();
        }
        return false;
    }

    @Override
    public boolean isVideoAd() {
        if (delegate != null) {
            return delegate.isVideoAd();
        }
        return false;
    }

    @Override
    public boolean isVideoAdExposured() {
        if (delegate != null) {
            return delegate.isVideoAdExposured();
        }
        return false;
    }

    @Override
    public boolean load(AdLoadListener listener) {
        if (delegate != null) {
            return delegate.load(listener);
        }
        return false;
    }

    @Override
    public void onVideoAdExposured(View moniterView) {
        if (delegate != null) {
            delegate.onVideoAdExposured(moniterView);
        }
    }

    @Override
    public void pauseVideo() {
        if (delegate != null) {
            delegate.pauseVideo();
        }
    }

    @Override
    public boolean recycle() {
        if (delegate != null) {
            // Recycling is forwarded, so isRecycled then reports the delegate's state, which the
            // feed cache checks when dropping ads.
            return delegate.recycle();
        }
        return false;
    }

    @Override
    public void resume() {
        if (delegate != null) {
            delegate.resume();
        }
    }

    @Override
    public void resumeVideo() {
        if (delegate != null) {
            delegate.resumeVideo();
        }
    }

    @Override
    public void setVideoMute(boolean mute) {
        if (delegate != null) {
            delegate.setVideoMute(mute);
        }
    }

    @Override
    public void startVideo() {
        if (delegate != null) {
            delegate.startVideo();
        }
    }

    @Override
    public void stopVideo() {
        if (delegate != null) {
            delegate.stopVideo();
        }
    }
}
