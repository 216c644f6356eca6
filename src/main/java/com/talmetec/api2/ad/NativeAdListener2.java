package com.talmetec.api2.ad;

import com.talmetec.api2.download.AdErrorCallback;
import com.talmetec.api2.network.AdError2;

import java.util.List;

/**
 * 信息流广告{@link NativeAdInfo} 异步加载回调监听<br/>
 *
 */
public interface NativeAdListener2 extends AdErrorCallback {

    /**
     *
     * @param adInfos 加载成功的广告对象
     */
    void onAdsLoaded(List<NativeAdInfo> adInfos);

    /**
     *
     * @param error 错误
     */
    @Override
    void onResult(AdError2 error);

}
