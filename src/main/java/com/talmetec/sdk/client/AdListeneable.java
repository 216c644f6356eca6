package com.talmetec.sdk.client;

/**
 * 广告回调的公共类型
 */
public interface AdListeneable {
}
