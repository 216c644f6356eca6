package com.talmetec.api2.ad;

import com.talmetec.api2.download.AdErrorCallback;

/**
 * 广告操作回调
 */
public interface AdActionCallback extends AdErrorCallback {

    /**
     * 统计曝光
     */
    void onExposure();
    /**
     * 广告点击
     */
    void onAdClick();

}
