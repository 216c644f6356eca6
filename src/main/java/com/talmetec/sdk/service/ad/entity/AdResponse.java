/*
 * Immutable pair that keeps the server's ResponseData together with the AdRequest that asked for
 * it, so both travel as one object.
 */
package com.talmetec.sdk.service.ad.entity;

import com.talmetec.sdk.client.AdRequest;

/**
 * 一次广告请求的应答: 发起的请求和服务端数据
 */
public class AdResponse {

    private final AdRequest clientRequest;
    private final ResponseData responseData;

    public AdResponse(AdRequest clientRequest, ResponseData responseData) {
        this.clientRequest = clientRequest;
        this.responseData = responseData;
    }

    public AdRequest getClientRequest() {
        return clientRequest;
    }

    public ResponseData getResponseData() {
        return responseData;
    }
}
