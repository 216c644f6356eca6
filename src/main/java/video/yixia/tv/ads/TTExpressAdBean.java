/*
 * Wraps a native express interstitial ad from the ad SDK as a PluginBase entry named by the slot
 * url. show renders the ad and installs interaction callbacks. Those callbacks pass each SDK event
 * to whichever ViewListener was stored last, and report render outcomes to the Dispatcher. canShow
 * then asks the SDK to display the interstitial on the activity. The rendered view is cached on a
 * successful render and handed back by onLoaded.
 */
package video.yixia.tv.ads;

import android.app.Activity;
import android.view.View;

import com.lanveto.plugin.PluginBase;
import com.lanveto.plugin.AdSlot2;
import com.lanveto.plugin.Dispatcher;
import com.lanveto.plugin.ViewListener;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

import video.yixia.tv.log.Logger2;

public final class TTExpressAdBean extends PluginBase {
    private final String tag = "TTExpressAdBean";
    /**
     * Assigned only in onRenderSuccess, so it stays null until the SDK reports a successful
     * render.
     */
    protected View view;
    TTNativeExpressAd expressAd;
    /**
     * Replaced by both onLoaded and show, and read by the callbacks at event time, so events reach
     * the most recently supplied listener.
     */
    ViewListener listener;
    AdSlot2 adInfo;
    Dispatcher callback;

    public TTExpressAdBean(TTNativeExpressAd ad, AdSlot2 adInfo, Dispatcher callback) {
        // adInfo must not be null, because its url is read before any field is set.
        super(adInfo.url);

        this.expressAd = ad;
        this.adInfo = adInfo;
        this.callback = callback;
    }

    @Override
    public View onLoaded(ViewListener listener) {
        // Only records the listener; the returned view is null if no render has succeeded yet.
        this.listener = listener;
        return view;
    }

    @Override
    public void show(Activity activity, ViewListener listener) {
        // super receives the listener stored earlier, not the argument; the field takes the new
        // argument only on the next line.
        super.show(activity, this.listener);
        this.listener = listener;
        expressAd.render();
        expressAd.setExpressInteractionListener(new TTNativeExpressAd.AdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                if (Logger2.isDebug()) {
                    Logger2.debug(tag, "requestTTInteractionAd onAdClicked : " + type);
                }
                // A click is passed to the listener as onEnd; the null check covers show having
                // been given a null listener.
                if (TTExpressAdBean.this.listener != null) {
                    TTExpressAdBean.this.listener.onEnd();
                }
            }

            @Override
            public void onAdShow(View view, int type) {
                if (Logger2.isDebug()) {
                    Logger2.debug(tag, "requestTTInteractionAd onAdShow : " + type);
                }
                if (TTExpressAdBean.this.listener != null) {
                    TTExpressAdBean.this.listener.onStart();
                }
            }

            @Override
            public void onAdDismiss() {
                if (Logger2.isDebug()) {
                    Logger2.debug(tag, " requestTTInteractionAd onAdDismiss : " );
                }
                if (TTExpressAdBean.this.listener != null) {
                    TTExpressAdBean.this.listener.onClose();
                }
            }

            @Override
            public void onRenderFail(View view, String msg, int code) {
                if (Logger2.isDebug()) {
                    Logger2.debug(tag, code + " requestTTInteractionAd onRenderFail : " + msg);
                }
                if (callback != null) {
                    // Render failure is dispatched with code 2006 and a detail such as "40001  msg
                    // : bad" for code 40001 and message "bad".
                    callback.dispatch(adInfo, 2006, code + "  msg : " + msg);
                }
                if (TTExpressAdBean.this.listener != null) {
                    // The failure is also relayed through onItemClick with the failing view,
                    // message and code.
                    TTExpressAdBean.this.listener.onItemClick(view, msg, code);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
                if (Logger2.isDebug()) {
                    Logger2.debug(tag, " requestTTInteractionAd onRenderSuccess : " + width + " : " + height);
                }
                // Cached so that later onLoaded calls return the rendered view.
                TTExpressAdBean.this.view = view;
                // The listener's onTouch decides the result; with no listener it is false.
                boolean result = TTExpressAdBean.this.listener != null ? TTExpressAdBean.this.listener.onTouch(view, width, height) : false;
                if (callback != null) {
                    // Code 2007 carries "1" when the listener returned true, otherwise "0".
                    callback.dispatch(adInfo, 2007, String.valueOf(result ? 1 : 0));
                }
            }
        });
        // A dislike callback is registered against the activity, but both of its handlers do
        // nothing.
        expressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value) {
            }

            @Override
            public void onCancel() {
            }
        });
    }

    @Override
    public boolean canShow(Activity activity) {
        try {
            // Any exception from the SDK turns into false; reaching the end means the show call
            // returned normally.
            expressAd.showInteractionExpressAd(activity);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
