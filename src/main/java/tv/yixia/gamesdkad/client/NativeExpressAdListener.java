/*
 * Callbacks for express ad load, show, click, dismiss and errors; render callbacks pass the
 * rendered view, and onRenderSuccess returns a boolean.
 */
package tv.yixia.gamesdkad.client;

import android.support.annotation.Keep;
import android.view.View;

@Keep
public interface NativeExpressAdListener {
    void onAdClicked();

    void onAdDismiss();

    void onAdShow();

    void onError(int code, String message);

    void onInteractionAdLoad();

    void onRenderFail(View view, int code, String message);

    boolean onRenderSuccess(View view, float width, float height);
}
