/*
 * Hands a video ad over to RewardActivity. launch takes the first item's material and, if it has a
 * video URL, registers the model and callback in DownloadRegistry under the request id. It then
 * starts RewardActivity with that id as the "requestId" extra. Without material or a video URL,
 * the callback gets error 50000 instead.
 */
package com.talmetec.api2.rewardvideo;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talmetec.api2.download.MissingContextException;
import com.talmetec.api2.download.DownloadRegistry;
import com.talmetec.api2.loader.AdRequestLoader;
import com.talmetec.api2.loader.SkipCountDownTimer;
import com.talmetec.api2.network.AdData;
import com.talmetec.api2.network.AdError2;
import com.talmetec.api2.network.AdModel;
import com.talmetec.sdk.common.log.Logger;

public class RewardLauncher {

    static final String TAG = "a";

    private AdModel adModel;
    private RewardAdCallback callback;
    private Activity activity;
    private AdModel.AdItem.AdMaterial adInfo;
    private AdData trackInfo = new AdData();
    private SkipCountDownTimer timer = null;

    public void launch(AdModel adModel, RewardAdCallback callback) throws MissingContextException {
        Logger.i(TAG, "handle   enter");
        this.adModel = adModel;
        this.callback = callback;
        activity = adModel.getRequest().getActivity();

        AdModel.AdItem.AdMaterial adMaterial = adModel.items.get(0).getMaterial();
        if (adMaterial != null) {
            adInfo = adMaterial;
            if (!TextUtils.isEmpty(adMaterial.getVideoUrl())) {
                Intent intent = new Intent(activity, RewardActivity.class);
                intent.putExtra("requestId", adModel.getRequest().getRequestId());
                // Registration must happen before startActivity, because RewardActivity's onCreate
                // looks up both entries by the same request id.
                DownloadRegistry.getInstance().addAd(adModel);
                DownloadRegistry.getInstance().addCallback(adModel.getRequest().getRequestId(), callback);
                activity.startActivity(intent);
                return;
            }
        }
        AdRequestLoader.reportError(callback, new AdError2(50000, "广告数据异常"));
    }

}
