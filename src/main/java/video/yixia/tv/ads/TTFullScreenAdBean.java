/*
 * Wraps a loaded full-screen video ad as a PluginBase entry under the given id; canClick shows it
 * on the activity and returns true, with no catch, so an SDK exception propagates to the caller.
 */
package video.yixia.tv.ads;

import android.app.Activity;

import com.lanveto.plugin.PluginBase;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;

public final class TTFullScreenAdBean extends PluginBase {

    TTFullScreenVideoAd fullScreenAd;

    public TTFullScreenAdBean(TTFullScreenVideoAd fullScreenAd, String id) {
        super(id);
        this.fullScreenAd = fullScreenAd;
    }

    @Override
    public boolean canClick(Activity activity) {

        fullScreenAd.showFullScreenVideoAd(activity);
        return true;
    }
}
