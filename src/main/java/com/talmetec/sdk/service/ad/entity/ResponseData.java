/*
 * Holds the server's ordered list of ad source configs, a sync flag and a retry count. Callers
 * pick configs by position, and getValidConfigBeans turns an empty list into an AdSdkException.
 */
package com.talmetec.sdk.service.ad.entity;

import com.talmetec.sdk.exception.AdSdkException;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 服务端下发的广告源配置列表及重试设置
 */
public class ResponseData implements Serializable {

    private List<Sdk3rdConfig> sdkConfigList = new ArrayList<>();
    private boolean syncApi;
    private int canRetryCount;

    public ResponseData(ResponseData other) {
        // Makes a new list holding the same Sdk3rdConfig objects. Adding to or removing from the
        // copy leaves the source list alone, but edits to a config show in both.
        this.sdkConfigList = new ArrayList<>(other.sdkConfigList);
        this.syncApi = other.syncApi;
        this.canRetryCount = other.canRetryCount;
    }

    public List<Sdk3rdConfig> getSdkConfigList() {
        return sdkConfigList;
    }

    public void setSdkConfigList(List<Sdk3rdConfig> sdkConfigList) {
        this.sdkConfigList = sdkConfigList;
    }

    public boolean isSyncApi() {
        return syncApi;
    }

    public int getCanRetryCount() {
        return canRetryCount;
    }

    /**
     * 第 index 个配置, 没有时为 null
     */
    public Sdk3rdConfig getConfigAt(int index) {
        // An out-of-range index, such as -1 or size(), gives null instead of throwing.
        return index >= 0 && index < sdkConfigList.size() ? sdkConfigList.get(index) : null;
    }

    /**
     * 第一个配置; 列表为空时抛出
     */
    public Sdk3rdConfig getValidConfigBeans() throws AdSdkException {
        Sdk3rdConfig config = getConfigAt(0);
        if (config == null) {
            throw new AdSdkException("no valid config");
        }
        return config;
    }
}
