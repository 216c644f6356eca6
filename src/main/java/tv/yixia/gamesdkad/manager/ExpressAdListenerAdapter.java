/*
 * Adapts plugin view callbacks to a NativeExpressAdListener and renames each event. Touch becomes
 * render success, close becomes dismiss, start becomes show, end becomes click, and item click
 * becomes render failure. Start and end also send show and click statistics for the ad, and start
 * posts a play report. A null listener only stops forwarding, and a null ad only skips the
 * statistics.
 */
package tv.yixia.gamesdkad.manager;

import android.view.View;

import com.lanveto.plugin.Callbacks;
import com.lanveto.plugin.Plugin;
import com.message.db.ad.bean.AdBean;

import tv.yixia.gamesdkad.client.NativeExpressAdListener;
import tv.yixia.gamesdkad.deliver.StatisticsDeliver;
import tv.yixia.gamesdkad.network.ApiUrls;
import video.yixia.tv.lab.log.LabLogger;

public final class ExpressAdListenerAdapter implements Callbacks.ViewListener {
    final NativeExpressAdListener listener;
    final AdBean adBean;
    final AdLoader loader;

    public ExpressAdListenerAdapter(AdLoader loader, NativeExpressAdListener listener, AdBean adBean) {
        this.loader = loader;
        this.listener = listener;
        this.adBean = adBean;
    }

    @Override
    public void onLoaded(Plugin plugin) {
        LabLogger.error("BbExpressAdManager", "onInteractionAdLoad");
    }

    @Override
    public boolean onTouch(View view, float ex, float ey) {
        LabLogger.error("BbExpressAdManager", " onRenderSuccess : " + ex + " : " + ey);
        // Returns false when no listener is attached; otherwise it returns whatever the
        // render-success handler returns.
        return listener != null && listener.onRenderSuccess(view, ex, ey);
    }

    @Override
    public void onClose() {
        LabLogger.error("BbExpressAdManager", "onAdDismiss");
        if (listener != null) {
            listener.onAdDismiss();
        }
    }

    @Override
    public void onStart() {
        AdRequest2.reportAdEvent(ApiUrls.ApiPaths.adsPlayReportUrl, adBean);
        if (adBean != null) {
            StatisticsDeliver.reportAdShow(-1, adBean);
        }
        if (listener != null) {
            listener.onAdShow();
        }
    }

    @Override
    public void onEnd() {
        if (adBean != null) {
            // The click statistic is sent with fixed codes, the same for every ad.
            StatisticsDeliver.reportAdClick(-1, adBean, 1, 101);
        }
        if (listener != null) {
            listener.onAdClicked();
        }

    }

    @Override
    public void onError(int code, String message) {
        LabLogger.error("BbExpressAdManager", "onError : " + code + " message : " + message);
        if (listener != null) {
            listener.onError(code, message);
        }
    }

    @Override
    public void onItemClick(View itemView, String errorMsg, int errorCode) {
        LabLogger.error("BbExpressAdManager", "onRenderFail code : " + errorCode + " msg : " + errorMsg);
        if (listener != null) {
            // The code and message are passed in the opposite order from how they arrive.
            listener.onRenderFail(itemView,errorCode, errorMsg);
        }
    }

}
