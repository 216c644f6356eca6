/*
 * Forwards the interaction events of a loaded full-screen video ad to a StateListener, passing the
 * ad wrapper that the load listener holds. The wrapper is read from that listener on every event,
 * so it is the one set when the ad loaded. A show event calls onPause and then onResume; bar
 * click, close, completion and skip each call one method. With a null listener every event is
 * ignored.
 */
package video.yixia.tv.ads;

import com.lanveto.plugin.StateListener;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

final class FullScreenInteraction implements TTFullScreenVideoAd.FullScreenVideoAdInteractionListener {
    final StateListener stateListener;
    final TTSdkAdRequest.FullScreenVideoListener outer;

    FullScreenInteraction(TTSdkAdRequest.FullScreenVideoListener fullScreenVideoListener, StateListener stateListener) {
        this.outer = fullScreenVideoListener;
        this.stateListener=stateListener;
    }

    @Override
    public void onAdShow() {
        // onPause runs before onResume, so the listener sees both calls for one show event.
        if(stateListener!=null) stateListener.onPause(outer.fullScreenAd);
        if(stateListener!=null) stateListener.onResume(outer.fullScreenAd);
    }

    @Override
    public void onAdVideoBarClick() {
        if(stateListener!=null) stateListener.onStop(outer.fullScreenAd);
    }


    @Override
    public void onAdClose() {
        if(stateListener!=null) stateListener.onLoad(outer.fullScreenAd);
    }

    @Override
    public void onVideoComplete() {
        if(stateListener!=null) stateListener.onReady(outer.fullScreenAd);
    }

    @Override
    public void onSkippedVideo() {
        if(stateListener!=null) stateListener.onHide(outer.fullScreenAd);
    }

}
