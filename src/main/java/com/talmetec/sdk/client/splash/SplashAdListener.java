package com.talmetec.sdk.client.splash;

import com.talmetec.sdk.client.AdListeneable;

/**
 * 开屏广告回调
 */
public interface SplashAdListener extends AdListeneable {
}
