/*
 * Wraps one native express view as a plugin driven by the requester's listener. show stores the
 * caller's ViewListener and starts rendering; the SDK's render, exposure, click and close events
 * then arrive through the ViewListener methods this class implements and go on to the stored
 * listener. Render failure dispatches 2006 and render success dispatches 2007, the latter also
 * recording the rendered view.
 */
package video.yixia.tv.gdt;

import android.app.Activity;
import android.view.View;

import com.lanveto.plugin.Callbacks;
import com.lanveto.plugin.Plugin;
import com.lanveto.plugin.PluginBase;
import com.qq.e.ads.nativ.NativeExpressADView;

import video.yixia.tv.log.Logger2;

final public class GdtExpressAd extends PluginBase implements Callbacks.ViewListener {

    private Callbacks.Dispatcher callback;
    private final String logTag = "GdtExpressAdBean";
    protected View adView;
    NativeExpressADView nativeExpressView;
    private Callbacks.AdSlot2 request;
    private Callbacks.ViewListener listener;

    public GdtExpressAd(NativeExpressADView nativeExpressView, Callbacks.AdSlot2 request, Callbacks.Dispatcher callback) {
        super(request.url);
        this.nativeExpressView = nativeExpressView;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void onLoaded(Plugin plugin) {

    }

    /**
     * Replaces the stored listener; adView stays null until a render success has reached onTouch.
     */
    @Override
    public View getView(Callbacks.ViewListener listener) {
        this.listener = listener;
        return adView;
    }

    @Override
    public void onError(int code, String msg) {
        if(listener != null)
            listener.onError(code, msg);
    }

    @Override
    public void show(Activity activity, Callbacks.ViewListener listener) {
        // super.show receives the previously stored listener, and only then is the new one saved.
        super.show(activity, this.listener);
        this.listener = listener;
        nativeExpressView.render();
    }

    @Override
    public void onItemClick(View view, String id, int position) {
        if (Logger2.isEnabled())
            Logger2.debug(logTag, position + " onRenderFail : " + id);
        if(callback != null)
            callback.dispatch(request, 2006, position + "  msg : " + id);
        if (listener != null)
            listener.onItemClick(view, id, position);
    }

    @Override
    public boolean onTouch(View view, float x, float y) {
        if (Logger2.isEnabled())
            Logger2.debug(logTag, " onRenderSuccess : " + x + " : " + y);
        adView = view;
        boolean result = false;
        if (listener != null)
            result = listener.onTouch(view, x, y);
        if(callback != null)
            callback.dispatch(request, 2007, String.valueOf(result ? 1 : 0));
        return result;
    }

    @Override
    public void onClose() {
        if (Logger2.isEnabled())
            Logger2.debug(logTag, " onAdDismiss : ");
        if (listener != null)
            listener.onClose();
    }

    @Override
    public void onStart() {
        if (Logger2.isEnabled())
            Logger2.debug(logTag, " onAdShow : ");
        if (listener != null)
            listener.onStart();
    }

    @Override
    public void onEnd() {
        if (Logger2.isEnabled())
            Logger2.debug(logTag, " onAdClicked : ");
        if (listener != null)
            listener.onEnd();
    }
}
