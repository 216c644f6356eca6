/*
 * Requests rewarded video ads from the SDK and turns its per-placement callbacks into
 * StateListener and Dispatcher events. requestAd first checks the slot with AdSlot2.canLoad. It
 * then starts the shared SDK with the slot key and the configured secret and stores a
 * RewardListenerAdapter for the slot url in listenerMap. Next it installs one routing listener on
 * the shared rewarded-video instance and starts the load. The routing listener finds the adapter
 * by placement id for each callback and drops it after a load error or a close. Each adapter owns
 * one SigmobRewardBean, which it passes to the StateListener and which later shows the ad.
 */
package video.yixia.tv.sigmob;

import android.content.Context;

import com.lanveto.plugin.AdSlot2;
import com.lanveto.plugin.Dispatcher;
import com.lanveto.plugin.StateListener;
import com.sigmob.windad.WindAdError;
import com.sigmob.windad.WindAdOptions;
import com.sigmob.windad.WindAds;
import com.sigmob.windad.rewardedVideo.WindRewardAdRequest;
import com.sigmob.windad.rewardedVideo.WindRewardInfo;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAd;
import com.sigmob.windad.rewardedVideo.WindRewardedVideoAdListener;

import java.util.HashMap;

import video.yixia.tv.ad.AdConfig;
import video.yixia.tv.log.Logger2;

public final class SigmobAdRequester {

    /**
     * Keyed by placement url and created lazily on the first request. An entry is removed when its
     * ad is closed or fails to load.
     */
    HashMap<String, WindRewardedVideoAdListener> listenerMap;

    /**
     * Returns true once the load has been started, and false if canLoad rejects the slot or any
     * step throws. Whether the ad actually loads is reported later through the adapter callbacks.
     */
    public boolean requestAd(Context context, AdSlot2 info, StateListener listener, Dispatcher dispatcher) {

        if (Logger2.isEnabled()) {
            // info may be null at this point, so maxCount is read only behind the null check.
            Logger2.i("SigmobSdkAdRequestImpl", "requestWindRewardVideoAd : " + info + " requesetNum : " + (info == null ? "null" : info.maxCount));
        }
        if (!AdSlot2.canLoad(info, null)) {
            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", "requestWindRewardVideoAd isRequestAd=======false========");
            }
            return false;
        }
        try {
            if (dispatcher != null) {
                // The dispatcher sees the request before the SDK is touched, so an exception after
                // this point produces both onRequest and a 2005 dispatch.
                dispatcher.onRequest(info);
            }
            WindAds windAds = WindAds.sharedAds();
            windAds.setDebugEnable(Logger2.isEnabled());
            // The SDK is started on every request, each time with the slot key and
            // AdConfig.secretKey.
            windAds.startWithOptions(context, new WindAdOptions(info.key, AdConfig.secretKey));
            WindRewardedVideoAd windRewardedVideoAd = WindRewardedVideoAd.sharedInstance();

            // This request object is shared with the adapter's bean, so a later show uses the same
            // request that loaded the ad.
            WindRewardAdRequest request = new WindRewardAdRequest(info.url, info.url, null);
            if (listenerMap == null) {
                // Created on the first request and kept across later requests.
                listenerMap = new HashMap<>();
            }
            RewardListenerAdapter adapter = new RewardListenerAdapter(context, info, listener, dispatcher, request);
            // A second request for the same url replaces the earlier adapter. If two requests for
            // "p1" are made before loading finishes, only the second request's listener and bean
            // receive p1's callbacks.
            listenerMap.put(info.url, adapter);

            // the SDK keeps a single listener, so callbacks are routed by placement id
            windRewardedVideoAd.setWindRewardedVideoAdListener(new WindRewardedVideoAdListener() {

                // Yields null for unknown placements or for placements already closed or failed, so
                // their callbacks are dropped.
                private WindRewardedVideoAdListener getListener(String id) {
                    if (listenerMap == null) {
                        return null;
                    }
                    return listenerMap.get(id);
                }

                @Override
                public void onVideoAdLoadSuccess(String placementId) {
                    // Every forwarding method follows this pattern: look up the adapter for the
                    // placement and call it only if one is registered.
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdLoadSuccess(placementId);
                    }
                }

                @Override
                public void onVideoAdPreLoadSuccess(String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdPreLoadSuccess(placementId);
                    }
                }

                @Override
                public void onVideoAdPreLoadFail(String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdPreLoadFail(placementId);
                    }
                }

                @Override
                public void onVideoAdPlayStart(String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdPlayStart(placementId);
                    }
                }

                @Override
                public void onVideoAdPlayError(WindAdError error, String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdPlayError(error, placementId);
                    }
                }

                @Override
                public void onVideoAdPlayEnd(String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdPlayEnd(placementId);
                    }
                }

                @Override
                public void onVideoAdLoadError(WindAdError error, String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdLoadError(error, placementId);
                    }
                    // A failed load is never shown or closed, so its adapter goes here.
                    if (listenerMap != null) {
                        listenerMap.remove(placementId);
                    }
                }

                @Override
                public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdClosed(windRewardInfo, placementId);
                    }
                    if (listenerMap != null) {
                        // Removed after forwarding so the adapter still receives the close itself;
                        // later callbacks for this placement are dropped until a new request
                        // registers another adapter.
                        listenerMap.remove(placementId);
                    }
                }

                @Override
                public void onVideoAdClicked(String placementId) {
                    WindRewardedVideoAdListener listener = getListener(placementId);
                    if (listener != null) {
                        listener.onVideoAdClicked(placementId);
                    }
                }
            });
            // The load starts only after the adapter is in the map and the routing listener is
            // installed, so load callbacks can find their adapter.
            windRewardedVideoAd.loadAd(request);
            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", "requestWindRewardVideoAd ： " + info.url);
            }
            return true;

        }catch (Exception e) {
            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", "requestWindRewardVideoAd Exception ： " + e.getMessage());
                e.printStackTrace();
            }
            if (dispatcher != null) {
                // Exceptions are dispatched with code 2005 and the exception message, which may be
                // null.
                dispatcher.dispatch(info, 2005, e.getMessage());
            }
            return false;
        }
    }

    /**
     * Translates SDK events into StateListener calls carrying this adapter's bean. Load success
     * gives onCreate, and preload success gives onBegin. Play start gives onPause then onResume,
     * play error gives onShowing, and play end gives onReady. Load error gives onFail, close gives
     * onResult then onLoad, and a click gives onStop. Preload failure is only logged. Load
     * success, preload success and load error also dispatch codes 200, 201 and 2003.
     */
    private final class RewardListenerAdapter implements WindRewardedVideoAdListener {

        private SigmobRewardBean rewardBean;

        private AdSlot2 adInfo;

        private StateListener callback;

        private Context context;

        private Dispatcher loadCallback;

        /**
         * callback must be non-null, because each handler except the preload-failure one calls it
         * without a check; loadCallback may be null.
         */
        public RewardListenerAdapter(Context context, AdSlot2 adInfo, StateListener callback, Dispatcher loadCallback, WindRewardAdRequest request) {
            this.context = context;
            this.adInfo = adInfo;
            this.loadCallback = loadCallback;
            this.callback = callback;
            // The bean is built here, before loading finishes, from the shared instance and the
            // same request, named by the slot url; every StateListener call passes this same bean.
            this.rewardBean = new SigmobRewardBean(WindRewardedVideoAd.sharedInstance(), request, adInfo.url);
        }

        @Override
        public void onVideoAdLoadSuccess(String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdLoadSuccess : " + placementId);
            }
            // The listener gets the bean before the dispatcher is told, with code 200.
            callback.onCreate(rewardBean);
            if (this.loadCallback != null) {
                this.loadCallback.dispatch(adInfo, 200, "onADLoad");
            }
        }

        @Override
        public void onVideoAdPreLoadSuccess(String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdPreLoadSuccess : " + placementId);
            }
            // Cached video is reported as onBegin, then dispatched with code 201.
            callback.onBegin(rewardBean);
            if (this.loadCallback != null) {
                this.loadCallback.dispatch(adInfo, 201, "onVideoCached");
            }
        }

        @Override
        public void onVideoAdPreLoadFail(String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdPreLoadFail : " + placementId);
            }
        }

        @Override
        public void onVideoAdPlayStart(String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdPlayStart : " + placementId);
            }
            // Play start is reported as two calls in this order, onPause then onResume.
            callback.onPause(rewardBean);
            callback.onResume(rewardBean);
        }

        @Override
        public void onVideoAdPlayError(WindAdError windAdError, String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdPlayError : " + placementId + " windAdError : " + windAdError.toString());
            }
            callback.onShowing(rewardBean);
        }

        @Override
        public void onVideoAdPlayEnd(String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdPlayEnd : " + placementId);
            }
            callback.onReady(rewardBean);
        }

        @Override
        public void onVideoAdLoadError(WindAdError windAdError, String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdLoadError : " + placementId + " windAdError : " + windAdError.toString());
            }
            // onFail gets the SDK error code and text. The dispatcher gets code 2003 with a detail
            // such as "p1 code: 500 message: ..." for placement p1 and error code 500.
            callback.onFail(rewardBean, windAdError.getErrorCode(), windAdError.toString());
            if (this.loadCallback != null) {
                this.loadCallback.dispatch(adInfo, 2003,
                        placementId + " code: " + windAdError.getErrorCode() + " message: " + windAdError.toString());
            }
        }

        @Override
        public void onVideoAdClosed(WindRewardInfo windRewardInfo, String placementId) {

            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdClosed : " + placementId + " isComplete : " + windRewardInfo.isComplete());
            }
            // onResult receives the completion flag, a fixed 0 and the placement id, and onLoad
            // follows it.
            callback.onResult(rewardBean, windRewardInfo.isComplete(), 0, placementId);
            callback.onLoad(rewardBean);
        }

        @Override
        public void onVideoAdClicked(String placementId) {
            if (Logger2.isEnabled()) {
                Logger2.d("SigmobSdkAdRequestImpl", adInfo.url + " requestWindRewardVideoAd onVideoAdClicked : " + placementId);
            }
            // A click is reported to the listener as onStop.
            callback.onStop(rewardBean);
        }
    }
}
