package com.talmetec.sdk.client.video;

import com.talmetec.sdk.client.AdListeneable;

/**
 * 激励视频广告回调
 */
public interface RewardVideoAdListener extends AdListeneable {
}
