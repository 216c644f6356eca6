/*
 * Contract for retrying a failed ad, with a blocking wait and notify pair for policies that
 * coordinate threads. EMPTY answers false to everything, and FACTORY picks the policy for each
 * request.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.lifecycle.IRecycler;
import com.talmetec.sdk.request.AdRequestUtils;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.handler.api2.Api2Handler;

/**
 * 广告失败重试策略
 */
public interface AdRetryPolicy extends IRecycler {

    AdRetryPolicy EMPTY = new AdRetryPolicy() {
        @Override
        public boolean waitForEvent(int events) {
            return false;
        }

        @Override
        public boolean shouldRetry(AdResponse response) {
            return false;
        }

        @Override
        public boolean notifyEvent(int events) {
            return false;
        }

        @Override
        public boolean isRecycled() {
            return false;
        }

        @Override
        public boolean recycle() {
            return false;
        }

        @Override
        public String toString() {
            return "AdRetryPolicy_Empty";
        }
    };

    AdRetryPolicyFactory FACTORY = new AdRetryPolicyFactory() {
        @Override
        public AdRetryPolicy create(AdRequest adRequest) {
            // Reads the request's "request_ad_datasource" parameter. The value 22, the same key
            // under which the registry stores Api2HandlerFactory, selects Api2Handler; every other
            // value selects DefaultRetryPolicy.
            int dataSource = AdRequestUtils.getIntParam(adRequest, "request_ad_datasource");
            if (dataSource == 22) {
                return new Api2Handler();
            } else {
                return new DefaultRetryPolicy();
            }
        }
    };

    /**
     * BlockingRetryPolicy blocks here and throws InterruptedException on a finish signal, a
     * duplicate wait or a timeout.
     */
    boolean waitForEvent(int events) throws InterruptedException;

    boolean shouldRetry(AdResponse failedAd);

    boolean notifyEvent(int events);

    /**
     * 策略工厂定义
     */
    interface AdRetryPolicyFactory {
        AdRetryPolicy create(AdRequest adRequest);
    }

}
