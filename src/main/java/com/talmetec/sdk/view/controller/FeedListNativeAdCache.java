/*
 * Caches feed-list native ads per code id in a static map that all requests share, so a later
 * request can be answered from ads already fetched. handleResponse first applies the server
 * config. When the client or the server enables caching, tryUseCache takes ready ads from the
 * cache and skips the network handler if enough remain. Otherwise the handler fetches ads, and
 * onCallback wraps, caches and delivers them. Each cached ad is wrapped so that exposure or
 * recycle removes its node, and a video ad may be exposed a configured number of times before
 * removal.
 */
package com.talmetec.sdk.view.controller;

import android.view.View;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.client.AdError;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.client.NativeAdCallbackInterceptor;
import com.talmetec.sdk.client.NativeAdData;
import com.talmetec.sdk.client.NativeAdDataInterceptor;
import com.talmetec.sdk.client.NativeAdListener;
import com.talmetec.sdk.client.feedlist.FeedListNativeAdListener;
import com.talmetec.sdk.client.media.MediaAdView;
import com.talmetec.sdk.client.media.NativeAdMediaListener;
import com.talmetec.sdk.common.helper.CacheCollection;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.common.runtime.ThreadExecutor;
import com.talmetec.sdk.common.runtime.event.EventNameList;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.ServiceType;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.Sdk3rdConfig;
import com.talmetec.sdk.service.client.CacheNode;
import com.talmetec.sdk.view.handler.AdHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;

public class FeedListNativeAdCache extends BaseAdStrategy {
    private FeedListNativeAdListener feedListListener;
    /**
     * Server-configured count of ads per fetch, which stays 1 until applyConfig runs. tryUseCache
     * compares the cache size left over with it, and resetRequestCount passes it on as the new
     * request count.
     */
    int requestCount = 1;
    /**
     * applyConfig never overwrites this. It is used only when a code id's collection is first
     * created, so an existing collection keeps the size it was made with.
     */
    int maxCacheSize = 25;
    int maxCacheSeconds = 72000;
    /**
     * Number of exposures a cached video ad may have before ExposureInterceptor drops it from the
     * cache; cacheAds also stores it in each node's reserved field.
     */
    int videoMaxExposedCount = 1;
    /**
     * Static, so collections outlive each strategy instance, and every request with the same code
     * id reads and fills the same collection.
     */
    private static LinkedHashMap<String, CacheCollection> cacheMap = new LinkedHashMap<String, CacheCollection>();

    private FeedListNativeAdCache(AdRequest adRequest) {
        super(adRequest);
    }

    /**
     * Reports the raw node count, which still includes expired or recycled nodes until
     * collectAvailableAds purges them; returns 0 when no collection exists for the code id.
     */
    public static int getCachedAdCount(AdRequest adRequest) {
        String codeId = adRequest.getCodeId();
        CacheCollection collection = cacheMap.get(codeId);
        if (collection == null || collection.isEmpty()) {
            return 0;
        }
        return collection.size();
    }

    private CacheCollection<CacheNode<NativeAdData>> getOrCreateCache(String codeId, int cacheMaxSize) {
        CacheCollection collection;
        if (cacheMap.containsKey(codeId)) {
            collection = cacheMap.get(codeId);
        } else {
            collection = CacheCollection.create(cacheMaxSize, true);
            cacheMap.put(codeId, collection);
        }
        return collection;
    }

    /**
     * 可用数据为：未被回收，缓存时间未过期，视频数据已加载；取出的数据及失效数据会从缓存中移除
     */
    private List<NativeAdData> collectAvailableAds(CacheCollection<CacheNode<NativeAdData>> collection, int requestCount) {
        // Example: with five nodes [expired, A, unloaded video V, B, C] and requestCount 2, the
        // result is [A, B]. The expired node, A and B are removed, leaving V and C (size 2); C is
        // skipped only because the list was already full.
        int totalCacheCount = collection.size();
        List<NativeAdData> sdkDataList = new ArrayList<NativeAdData>();
        Logger.i("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount = " + requestCount
                + " , total cache size = " + totalCacheCount);
        // Exits early when even an all-valid cache could not satisfy the request; nothing is
        // removed, so expired nodes stay until a later call.
        if (requestCount > totalCacheCount) {
            Logger.i("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount > cacheSize");
            return Collections.emptyList();
        }
        List<CacheNode<NativeAdData>> willRemoveList = new ArrayList<CacheNode<NativeAdData>>();
        int expiredCount = 0;
        int recycledCount = 0;
        for (int i = 0; i < totalCacheCount; ++i) {
            CacheNode<NativeAdData> cacheItem = collection.get(i);
            NativeAdData cacheData = cacheItem.data;
            if (cacheItem.isExpired() || cacheData.isRecycled()) {
                if (cacheItem.isExpired()) {
                    expiredCount += 1;
                }
                if (cacheData.isRecycled()) {
                    recycledCount += 1;
                }
                willRemoveList.add(cacheItem);
                continue;
            }
            // Valid nodes past the requested count stay in place for later requests, but invalid
            // nodes found after this point are still queued for removal.
            if (sdkDataList.size() >= requestCount) {
                Logger.i("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList continue, datalist is fill");
                continue;
            }
            // Unloaded video ads are skipped but kept in the cache, so a later call can take them
            // once they are loaded.
            if (cacheData.isVideoAd() && !cacheData.isLoaded()) {
                Logger.i("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList continue, AdData is video and no loaded");
                continue;
            }
            Logger.i("FEDLSTNVEADDISCHER", "available item = " + cacheItem + " , cacheData.title = " + cacheData.getTitle() + " , cacheData.isRecycled = " + cacheData.isRecycled());
            sdkDataList.add(cacheItem.data);
            willRemoveList.add(cacheItem);
        }
        Logger.i("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList willRemoveListSize = " + willRemoveList.size()
                + " , expiredCount = " + expiredCount + " , recycledCount = " + recycledCount);
        // All or nothing: if fewer valid ads than requested were found, the result is empty and no
        // node is removed, not even an expired one.
        if (requestCount > sdkDataList.size()) {
            Logger.i("FEDLSTNVEADDISCHER", "getAvailableNativeAdDataList requestCount > newDataList.size()");
            return Collections.emptyList();
        }
        if (willRemoveList.size() > 0) {
            collection.removeAll(willRemoveList);
        }
        return sdkDataList;
    }

    /**
     * Public entry point. Each call builds a fresh instance, so the listener and config fields
     * belong to one request while the cache map is shared.
     */
    public static boolean load(AdRequest adRequest, AdListeneable listener) {
        return new FeedListNativeAdCache(adRequest).requestAd(listener);
    }

    /**
     * Caching is on when either the client request or the server response asks for it.
     */
    private boolean isCacheEnabled(AdRequest adRequest, AdResponse adResponse) {
        boolean clientSupportCahce = adRequest.isSupportCache();
        boolean serverRequestCache = adResponse.getResponseData().isUseFeedlistCache();
        Logger.i("FEDLSTNVEADDISCHER", "clientSupportCahce = " + clientSupportCahce + " , serverRequestCache = " + serverRequestCache);
        return clientSupportCahce || serverRequestCache;
    }

    /**
     * 请求成功后，处理广告响应数据
     */
    @Override
    public void handleResponse(AdHandler adHandler,
                               AdResponse adResponse,
                               AdListeneable adListener) throws AdSdkException {
        // The stored listener falls back to EMPTY, so later callbacks can call it without a null
        // check.
        feedListListener = (FeedListNativeAdListener) listenerOrDefault(adListener, FeedListNativeAdListener.EMPTY);
        // Config must be applied before the cache check, because tryUseCache compares against the
        // server request count.
        applyConfig(adResponse);
        if (isCacheEnabled(adRequest, adResponse)) {
            // A true result means cached ads were delivered and enough remain, so no network fetch
            // is made for this request.
            if (tryUseCache(adResponse)) {
                return;
            }
            // Reached when the cache was empty, could not cover the request, or was left below the
            // configured count; the request count is reset before the handler fetches.
            resetRequestCount(adResponse);
        } else {
            Logger.i("FEDLSTNVEADDISCHER", "not support cache");
        }
        adHandler.handleAd(adResponse, adListener);
        return;
    }

    /************************                    内部实现                    ****************************/

    /**
     * 未完全使用缓存时，重置请求数量
     */
    private void resetRequestCount(AdResponse adResponse) {
        // 重置请求数量
        if (requestCount > 0) {
            AdClientContext.resetAdRequestCount(adRequest, requestCount);
            Logger.i("FEDLSTNVEADDISCHER", "reset ad request count,serverRequestCount = " + requestCount);
        }
    }

    /**
     * 开启缓存后，请求返回数据时先尝试从缓存获取
     *
     * @return 剩余缓存是否足够，无需再请求
     */
    private boolean tryUseCache(AdResponse adResponse) {
        String codeId = adRequest.getCodeId();
        // This local shadows the field. The caller's count decides how many ads are taken, while
        // the field (the server count) decides below whether the rest is enough.
        int requestCount = adRequest.getAdRequestCount();

        // 根据 codeId cache
        CacheCollection<CacheNode<NativeAdData>> collection = getOrCreateCache(codeId, maxCacheSize);
        if (!collection.isEmpty()) {
            List<NativeAdData> cacheList = collectAvailableAds(collection, requestCount);
            Logger.i("FEDLSTNVEADDISCHER", "tryUseCache total cached size = " + collection.size()
                    + " , getlist from cache size = " + cacheList.size());
            if (cacheList == null || cacheList.isEmpty()) {
                return false;
            }
            // Delivery is posted to the UI thread, and the listener is then swapped to EMPTY. Once
            // this has run, a later loaded callback on this instance only refills the cache.
            ThreadExecutor.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    feedListListener.onAdLoaded(cacheList);
                    feedListListener = FeedListNativeAdListener.EMPTY;
                }
            });
            // Example: with server count 3, request count 2 and seven valid cached ads, two are
            // delivered and five remain; 5 >= 3, so no fetch is made. With four cached ads, two
            // remain, and the handler still fetches after the cached ads were delivered.
            if (collection.size() >= FeedListNativeAdCache.this.requestCount) {
                return true;
            }
            Logger.i("FEDLSTNVEADDISCHER", "surpse cacheCollection size(" + collection.size()
                    + ") < request3rdSdkCount(" + FeedListNativeAdCache.this.requestCount + ")");
            return false;
        }
        Logger.i("FEDLSTNVEADDISCHER", "tryUseCache cached size 0");
        return false;

    }

    /**
     * On AdSdkException the fields keep their previous values, which for a fresh instance are the
     * defaults 1, 72000 and 1.
     */
    private void applyConfig(AdResponse adResponse) {
        try {
            Sdk3rdConfig config = adResponse.getResponseData().getValidConfigBeans();
            requestCount = config.getFeedlistRequestCount();
            maxCacheSeconds = config.getFeedlistMaxCacheSeconds();
            videoMaxExposedCount = config.getFeedlistVideoMaxExposedCount();
            Logger.i("FEDLSTNVEADDISCHER", "request count = " + requestCount
                    + " , maxCacheTimeSeconds = " + maxCacheSeconds + " , videoExporseMaxCount = " + videoMaxExposedCount);
        } catch (AdSdkException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRequestError(AdRequest adRequest, AdError error, AdListeneable adListener) {
        // Runs only when a listener is given; auto recycling then follows, as it does after a
        // successful load.
        if (adListener != null) {
            ((FeedListNativeAdListener) adListener).onAdError(error);
            recycleIfNeeded();
        }
    }

    @Override
    protected boolean onCallback(String event, AdResponse adResponse, Object object) {
        // Only the error and loaded events are handled, and every event returns true.
        if ("error".equals(event)) {
            feedListListener.onAdError((AdError) object);
        } else if ("loaded".equals(event)) {
            List<NativeAdData> dataList = (List<NativeAdData>) object;
            List<NativeAdData> replaceDataList = null;
            // 替换 data source
            if (adResponse.getResponseData() != null
                    && adResponse.getResponseData().getReplaceImg() != null) {
                // When the response carries a replace-image list, each ad is wrapped in
                // ReplaceImageAdData with its position, so ad i shows replacement image i when
                // that entry exists.
                replaceDataList = new ArrayList<NativeAdData>();
                for (int i = 0; i < dataList.size(); i++) {
                    replaceDataList.add(new ReplaceImageAdData(dataList.get(i), adResponse, i));
                }
            }
            Logger.i("FEDLSTNVEADDISCHER", "clientFeedNativeListener = " + feedListListener);
            // cacheAds rewrites the given list in place with the cache-aware wrappers and drops
            // recycled ads. The list delivered next therefore holds the same objects that sit in
            // the cache.
            if (isCacheEnabled(adRequest, adResponse)) {
                cacheAds(replaceDataList != null ? replaceDataList : dataList,
                        getOrCreateCache(adResponse.getClientRequest().getCodeId(), maxCacheSize));
            }
            feedListListener.onAdLoaded(replaceDataList == null ? dataList : replaceDataList);
            // Runs after delivery, so the caller receives the ads before any auto recycle.
            recycleIfNeeded();
        }
        return true;
    }

    /**
     * Returns false in every case; its effect lies in the cache insertions and the in-place
     * rewrite of dataList.
     */
    protected boolean cacheAds(List<NativeAdData> dataList, CacheCollection<CacheNode<NativeAdData>> cacheCollection) {
        List<NativeAdData> sdkDataList = new ArrayList<NativeAdData>();
        for (int i = 0; i < dataList.size(); ++i) {
            NativeAdData adData = dataList.get(i);
            // Recycled ads are neither cached nor kept in the list handed back to the caller.
            if (adData.isRecycled()) {
                continue;
            }
            // The node is created before the wrapper so the wrapper's hooks can refer to it and
            // later remove exactly this node.
            CacheNode cacheNode = CacheNode.create();
            NativeAdData wrappedAdData = new NativeAdDataInterceptor(adData) {
                @Override
                protected NativeAdMediaListener onHandleBindMediaViewBefore(MediaAdView mediaView, NativeAdMediaListener originListener, NativeAdData nativeAdData) {
                    return originListener;
                }

                @Override
                protected NativeAdListener onHandleBindViewBefore(View realView, NativeAdListener originListener, NativeAdData nativeAdData) {
                    // Each bindView installs a fresh ExposureInterceptor, so the exposure count
                    // starts at zero for every bind.
                    return new ExposureInterceptor(originListener, cacheCollection, cacheNode);
                }

                @Override
                public boolean recycle() {
                    Logger.i("FEDLSTNVEADDISCHER", "recycle enter, adTitle = " + adData.getTitle());
                    // Removing the node before recycling keeps a recycled ad from being handed out
                    // again by collectAvailableAds.
                    boolean contains = cacheCollection.contains(cacheNode);
                    if (contains) {
                        cacheCollection.remove(cacheNode);
                        Logger.i("FEDLSTNVEADDISCHER", "remove it(" + adData.getTitle() + ") , reason recycle , surplus size = " + cacheCollection.size());
                    }
                    return super.recycle();
                }
            };

            cacheNode.putTime = System.currentTimeMillis();
            cacheNode.reserved = videoMaxExposedCount;
            cacheNode.maxCacheSeconds = maxCacheSeconds;
            cacheNode.data = wrappedAdData;
            Logger.i("FEDLSTNVEADDISCHER", "put cache,title = " + adData.getTitle());
            cacheCollection.add(cacheNode);

            sdkDataList.add(wrappedAdData);
        }
        Logger.i("FEDLSTNVEADDISCHER", "total cache size = " + cacheCollection.size());
        // Clearing and refilling the caller's list is how the wrappers reach onCallback, which
        // delivers this same list object.
        dataList.clear();
        dataList.addAll(sdkDataList);
        return false;
    }

    @Override
    protected boolean isSupportPreload() {
        return false;
    }

    @Override
    protected EventNameList getEventRegister() {
        return ServiceType.EVENTS.forType(ServiceType.FEED_LIST);
    }

    void recycleIfNeeded() {
        // Recycling depends on bit 2048 of the request parameter read here, and a null request
        // never recycles. The listener is cleared first, so this instance sends the caller no
        // further callbacks.
        boolean autoRecycle = adRequest != null ? adRequest.hasParameterBitValue("com.sdk.key.ESP", 2048) : false;
        Logger.forceNativePrint("FEDLSTNVEADDISCHER", "simpleRecycle enter , is auto recycle = " + autoRecycle);
        if (autoRecycle) {
            feedListListener = FeedListNativeAdListener.EMPTY;
            AdClientContext.simpleRecycle(adRequest);
        }
    }

    /**
     * Hooks a bound view's listener so the cached node is dropped on exposure, and an ad already
     * shown is not handed out again from the cache.
     */
    private class ExposureInterceptor extends NativeAdCallbackInterceptor {

        CacheCollection<CacheNode<NativeAdData>> cacheCollection;
        private CacheNode<NativeAdData> cachedAdItem;
        private int exposedCount = 0;

        public ExposureInterceptor(
                NativeAdListener listener, CacheCollection<CacheNode<NativeAdData>> collection, CacheNode<NativeAdData> cachedItem) {
            super(listener);
            this.cacheCollection = collection;
            this.cachedAdItem = cachedItem;
        }

        @Override
        protected void onCallbackADExposedBefore() {
            NativeAdData adData = cachedAdItem.data;
            Logger.i("FEDLSTNVEADDISCHER", "onCallbackADExposedBefore enter, adTitle = " + adData.getTitle());
            // Non-video ads skip the counter and are removed on their first exposure.
            if (adData.isVideoAd()) {
                exposedCount += 1;
                // Example: with videoMaxExposedCount 3, exposures 1 and 2 keep the node (3 > 1, 3
                // > 2), and the third removes it. With a value of 1 or less, the first exposure
                // removes it.
                if (videoMaxExposedCount > exposedCount) {
                    Logger.i("FEDLSTNVEADDISCHER", "continue to use(video ad , exposedCount = " + exposedCount + ") , videoExporseMaxCount = " + videoMaxExposedCount);
                    return;
                }
            }
            boolean contains = cacheCollection.contains(cachedAdItem);
            if (contains) {
                cacheCollection.remove(cachedAdItem);
                Logger.i("FEDLSTNVEADDISCHER", "remove it(" + adData.getTitle() + ") , reason exposed ,surplus size = " + cacheCollection.size());
            }
        }

        @Override
        protected void onCallbackADClickedBefore() {
        }
    }

}
