package com.talmetec.sdk.client.feedlist;

import com.talmetec.sdk.client.AdListeneable;

/**
 * 信息流广告回调
 */
public interface FeedListNativeAdListener extends AdListeneable {
}
