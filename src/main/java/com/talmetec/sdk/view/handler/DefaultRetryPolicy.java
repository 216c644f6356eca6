/*
 * Retries a failed ad by building and launching a new request. If the failed response holds a
 * config after the current retry index, the clone made with argument 23 carries only that config.
 * Otherwise, for a synchronous API response, the clone made with argument 22 carries one config
 * copied from the valid one and retargeted to source 22. Either way, the new ResponseData is
 * stored under "ad_request_response_data" and loaded by ad type. retryCount persists across calls
 * and is capped by the response's getCanRetryCount. The policy never blocks: waitForEvent and
 * notifyEvent return false.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.api2.download.AdType2;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.splash.SplashAdListener;
import com.talmetec.sdk.client.video.RewardVideoAdListener;
import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.request.AdRequestUtils;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.ResponseData;
import com.talmetec.sdk.service.ad.entity.Sdk3rdConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class DefaultRetryPolicy extends StrategyLifecycle implements AdRetryPolicy {

    /**
     * Counts the retries issued so far and also serves as the config index: retry n loads
     * getConfigAt(n).
     */
    AtomicInteger retryCount = new AtomicInteger();

    /**
     * 重试最大次数，默认为1次
     */
    private int maxRetryCount;

    /**
     * Latest cloned request, overwritten by each retry and released in recycle.
     */
    private AdRequest retryRequest;

    public DefaultRetryPolicy() {
        this(1);
    }

    /**
     * The value set here lasts only until withinMaxRetryCount first runs.
     */
    public DefaultRetryPolicy(int maxRetryCount) {
        this.maxRetryCount = maxRetryCount;
    }

    /**
     * @return true为使能, false 为失能
     */
    private boolean isEnabled() {
        return true;
    }

    /**
     * Returns at once; this policy does not wait for events.
     */
    @Override
    public boolean waitForEvent(int events) {
        return false;
    }

    /**
     * Casts the base request's listener to the type that matches its ad type. A mismatch throws
     * ClassCastException, which shouldRetry catches and turns into false. Ad types other than the
     * three listed load nothing but still return true.
     */
    protected boolean executeAdRequest(AdRequest newAdRequest, AdRequest baseRequest) {
        AdType2 adType = baseRequest.getAdType();
        AdListeneable listeneable = baseRequest.getAdClientListener();
        if (AdType2.SPLASH == adType) {
            Logger.i("ARDPLY", "executeAdRequest enter ,  loadSplashAd");
            newAdRequest.loadSplashAd((SplashAdListener) listeneable);
        } else if (AdType2.INFORMATION_FLOW == adType) {
            Logger.i("ARDPLY", "executeAdRequest enter ,  loadFeedListNativeAd");
            newAdRequest.loadFeedListNativeAd((FeedListNativeAdListener) listeneable);
        } else if (AdType2.REWARD_VIDEO == adType) {
            Logger.i("ARDPLY", "executeAdRequest enter ,  loadRewardVideoAd");
            newAdRequest.loadRewardVideoAd((RewardVideoAdListener) listeneable);
        }
        return true;
    }

    @Override
    public boolean shouldRetry(AdResponse failedAd) {
        Logger.i("ARDPLY", "retry enter");
        if (!isEnabled()) {
            Logger.i("ARDPLY", "retry policy disable");
            return false;
        }
        // Any exception below, such as a cast failure in executeAdRequest, is logged and ends in
        // false.
        try {
            if (!withinMaxRetryCount(failedAd)) {
                Logger.i("ARDPLY", "can't retry, reason ge max count");
                return false;
            }
            if (!hasNextConfig(failedAd)) {
                // With no further config, only a synchronous API response gets a last retry
                // through the API path.
                if (failedAd.getResponseData().isSyncApi()) {
                    Logger.i("ARDPLY", "retry api");
                    // The API path also consumes one unit of the retry count.
                    retryCount.incrementAndGet();
                    AdRequest baseRequest = failedAd.getClientRequest();
                    // 3.创建新的AdRequest
                    AdRequest newAdRequest = retryRequest = AdRequestUtils.cloneForSync(
                            baseRequest, 22, false
                    );
                    Logger.i("ARDPLY", "newAdRequest = " + AdRequestUtils.isSyncRequest(newAdRequest));
                    // 4.替换新的AdRequest中的Sdk列表数据，替换为指定的Api-v2
                    ResponseData responseData = failedAd.getResponseData();
                    ResponseData newResponseData = new ResponseData(responseData);
                    List<Sdk3rdConfig> sdkConfigList = newResponseData.getSdkConfigList();
                    Sdk3rdConfig sdk3rdConfig = null;
                    try {
                        // If no valid config is found, there is no API config to retry with, and
                        // no retry is sent.
                        sdk3rdConfig = responseData.getValidConfigBeans();
                        Sdk3rdConfig api2Config = new Sdk3rdConfig(sdk3rdConfig);
                        // 22 is also the registry key of Api2HandlerFactory and the data source
                        // for which AdRetryPolicy.FACTORY picks Api2Handler.
                        api2Config.setAdType(String.valueOf(22));
                        api2Config.setSource(22);
                        api2Config.setSlotId("");
                        // The list taken from the new ResponseData is cleared and left holding
                        // only the retargeted config.
                        sdkConfigList.clear();
                        sdkConfigList.add(api2Config);
                    } catch (AdSdkException e) {
                        e.printStackTrace();
                        return false;
                    }
                    // 7.重新设置回去
                    AdRequestUtils.putSerializableParam(newAdRequest,
                            "ad_request_response_data",
                            newResponseData);
                    // 8.再次发起AdRequest
                    boolean result = executeAdRequest(newAdRequest, baseRequest);
                    Logger.i("ARDPLY", "retry api exit, result = " + result);
                    // result comes from executeAdRequest, which returns true for any ad type.
                    return result;
                }
                Logger.i("ARDPLY", "can't retry, no api");
                return false;
            }
            // 发起重新请求
            // 1.取得AdResponse中的AdRequest，即baseRequest
            // 2.取得AdResponse中下一个要重试的config
            int count = retryCount.incrementAndGet();
            Logger.i("ARDPLY", "retry enter, count = " + count);
            // hasNextConfig checked index count + 1 before the increment, so this index holds a
            // config. For example, count 0 becomes 1 and loads getConfigAt(1).
            Sdk3rdConfig retryAd3rdSdkConfig = failedAd.getResponseData().getConfigAt(count);
            Logger.i("ARDPLY", "retry enter, retryAd3rdSdkConfig = " + retryAd3rdSdkConfig.getSlotId());

            AdRequest baseRequest = failedAd.getClientRequest();
            // 3.创建新的AdRequest
            AdRequest newAdRequest = retryRequest = AdRequestUtils.cloneForSync(
                    baseRequest, 23, false
            );
            // 4.替换新的AdRequest中的Sdk列表数据，只保留当前config
            ResponseData responseData = failedAd.getResponseData();
            ResponseData newResponseData = new ResponseData(responseData);
            ArrayList<Sdk3rdConfig> retryConfigList = new ArrayList<>();
            // A one-entry list limits the new request to just this config.
            retryConfigList.add(new Sdk3rdConfig(retryAd3rdSdkConfig));
            newResponseData.setSdkConfigList(retryConfigList);
            // 7.重新设置回去
            AdRequestUtils.putSerializableParam(newAdRequest,
                    "ad_request_response_data",
                    newResponseData);
            // 8.再次发起AdRequest
            boolean result = executeAdRequest(newAdRequest, baseRequest);
            Logger.i("ARDPLY", "retry sdk exit, result = " + result);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean notifyEvent(int events) {
        return false;
    }


    boolean hasNextConfig(AdResponse failedAd) {
        Logger.i("ARDPLY", "hasNext enter");
        if (!isEnabled()) {
            Logger.i("ARDPLY", "retry policy disable");
            return false;
        }
        int count = retryCount.get();
        // With count 0, this asks for getConfigAt(1); a null there sends shouldRetry to the API
        // path.
        return failedAd.getResponseData().getConfigAt(count + 1) != null;
    }

    boolean withinMaxRetryCount(AdResponse failedAd) {
        // This replaces the constructor value with the response's own limit on every check. The
        // test is count < max, so with a limit of 1 the retry at count 0 passes and a second is
        // refused.
        maxRetryCount = failedAd.getResponseData().getCanRetryCount();
        Logger.i("ARDPLY", " retryMaxCount "+maxRetryCount);

        if (!isEnabled()) {
            Logger.i("ARDPLY", "retry policy disable");
            return false;
        }
        int count = retryCount.get();
        Logger.i("ARDPLY", "count = " + count);
        // A limit of 0 or less refuses every retry.
        return count < maxRetryCount;
    }

    @Override
    public boolean recycle() {
        // A second call finds retryRequest null and skips recycling it.
        super.recycle();
        Logger.i("ARDPLY", "recycle enter");
        if (retryRequest != null) {
            retryRequest.recycle();
            retryRequest = null;
        }
        return true;
    }
}
