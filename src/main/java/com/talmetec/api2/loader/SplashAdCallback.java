/*
 * Interface a splash ad's caller implements to hear when the ad shows, is exposed, is clicked and
 * is dismissed.
 */
package com.talmetec.api2.loader;

import com.talmetec.api2.download.AdErrorCallback;

/**
 * 开屏广告回调; 失败走 onResult
 */
public interface SplashAdCallback extends AdErrorCallback {

    void onShow();

    void onExposure();

    void onClick();

    void onDismiss();
}
