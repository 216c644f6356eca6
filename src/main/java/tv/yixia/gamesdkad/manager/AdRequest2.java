/*
 * requestAds stores the position and sends the config request, tagged per position. On success it
 * filters and prepares the server ads, writes them to the global config store, then appends the ad
 * list cached in preferences. On failure it passes on only the cached list. loadCachedAds stamps
 * each cached ad with the current posId, so it is only meaningful after requestAds has set it.
 * reportAdEvent is a separate static helper that sends one ad's identifying fields to a report URL
 * and only logs the outcome.
 */
package tv.yixia.gamesdkad.manager;

import android.content.SharedPreferences;

import com.message.db.ad.bean.AdBean;
import com.message.db.ad.bean.AdListData;
import com.message.db.ServerDataResult;

import tv.yixia.app.http.HttpRequests;
import tv.yixia.app.http.handler.ObjectResultHandler;
import tv.yixia.app.http.handler.TypedResultHandler;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;
import tv.yixia.common.util.JsonUtils;
import tv.yixia.gamesdkad.config.AppContextHolder;
import tv.yixia.gamesdkad.config.GlobalConfigStore;
import tv.yixia.gamesdkad.network.ApiUrls;
import video.yixia.tv.log.AppInfo;
import video.yixia.tv.log.CollectionUtils;
import video.yixia.tv.log.Logger2;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the ad config list for one position and hands it to Callback, merged with locally
 * cached ads.
 */
public final class AdRequest2 {
    int posId;
    Callback callback;
    /**
     * getTag joins this with posId, e.g. posId 7 gives task_request_common_ad_7, so requests for
     * different positions carry different tags.
     */
    private String tagPrefix = "task_request_common_ad";
    String sourceCacheFlag;
    int clientType = 0;

    public AdRequest2(Callback callback) {
        this.callback = callback;
    }

    // 本地缓存的广告配置
    private List<AdBean> loadCachedAds() {
        // Reads the cached list from preferences under a fixed key that does not depend on posId;
        // with no preferences, an empty default is parsed.
        SharedPreferences preferences = GlobalConfigStore.getInstance().getPrefs();
        AdListData cached = JsonUtils.fromJson(preferences != null
                ? preferences.getString("bobo_game_reward_video_ad", "") : "", AdListData.class);
        List<AdBean> adBeans = null;
        List<AdBean> cachedAds;
        if (cached == null) {
            cachedAds = null;
        } else {
            cachedAds = cached.ads;
        }
        // Returns null, not an empty list, when nothing usable is cached. Each cached ad is
        // re-tagged with the position of the current request.
        if (cachedAds != null && !cachedAds.isEmpty()) {
            adBeans = new ArrayList<>();
            for (AdBean adBean : cachedAds) {
                adBean.setRequestPosId(posId);
                adBeans.add(adBean);
            }
        }
        return adBeans;
    }

    /**
     * A null adBean sends nothing. The request is tagged with the ad id, and its result is only
     * logged in debug builds and never passed back.
     */
    public static void reportAdEvent(String url, final AdBean adBean) {
        if (adBean != null) {
            final String tag = url;
            HttpRequests.newRequest(url)
                    .addParam("id", adBean.getId())
                    .addParam("ads_pos_id", adBean.getAdsPosId())
                    .addParam("ads_pid_type", adBean.getAdsPidType())
                    .addParam("ads_pid", adBean.getAdsPid())
                    .addParam("view_id", adBean.getViewId())
                    .addParam("ads_master", adBean.getAdsMaster())
                    .setTag(adBean.getId())
                    .execute(new ObjectResultHandler() {
                        @Override
                        public void onSuccess(ApiResponse<String> response) {
                            if (Logger2.isDebug()) {
                                Logger2.error(tag, " onSuccess ："  + " ");
                            }
                        }

                        @Override
                        public void onFailure(HttpException httpError) {
                            if (Logger2.isDebug()) {
                                Logger2.error(tag, " onFailure"+ httpError.getMessage());
                            }
                        }
                    });
        }
    }

    final String getTag() {
        return tagPrefix + "_" + posId;
    }

    public final void requestAds(final int posId) {
        // Must be stored before the response arrives, because loadCachedAds reads it to stamp the
        // cached ads.
        this.posId = posId;
        HttpRequests.newRequest(ApiUrls.ApiPaths.adsConfigsUrl)
                .addParam("ads_pos_id", posId)
                .addParam("sourceInCache", sourceCacheFlag)
                .addParam("webViewUserAgent", AppInfo.getUserAgent(AppContextHolder.appContext))
                .setTag(getTag())
                .setClientType(clientType)
                .execute(new TypedResultHandler<ServerDataResult<AdListData>>() {
                    @Override
                    public void onSuccess(ApiResponse<ServerDataResult<AdListData>> response) {
                        List<AdBean> adBeanList = null;
                        ServerDataResult<AdListData> result = response == null ? null : response.body;
                        List<AdBean> adBeanResultList = result == null || result.data == null
                                ? null : result.data.ads;
                        // Only non-null ads whose isValid check passes are kept, each prepared
                        // first; e.g. three server ads with one invalid give a list of two.
                        if (adBeanResultList == null || adBeanResultList.isEmpty()) {
                            adBeanList = null;
                        } else {
                            adBeanList = new ArrayList<>();
                            for (AdBean ad : adBeanResultList) {
                                if (ad != null && ad.isValid()) {
                                    ad.prepare();
                                    adBeanList.add(ad);
                                }
                            }
                        }

                        String message = "";
                        // message stays empty whenever at least one ad survived filtering;
                        // otherwise it describes the raw result and how many ads the server sent.
                        if (CollectionUtils.isEmpty(adBeanList)) {
                            if (adBeanResultList != null) {
                                 message = (result != null ? result.toString() : "") + "，adBeanList size : " + adBeanResultList.size();
                            } else {
                                message = result != null ? result.toString() : "data = null";
                            }
                        } else {
                            // The filtered list is written under a per-position key, separate from
                            // the fixed key that loadCachedAds reads.
                            GlobalConfigStore.getInstance().putString("bb_ad_request_show_" + posId, JsonUtils.toJson(adBeanList));
                        }
                        // With no surviving server ads, the cached list alone is passed on, and it
                        // may be null; otherwise cached ads are appended after the server ads, so
                        // server ads are tried first.
                        if (adBeanList == null || adBeanList.isEmpty()) {
                            adBeanList = loadCachedAds();
                        } else {
                            List<AdBean> adBeans = loadCachedAds();
                            if (adBeans != null && !adBeans.isEmpty()) {
                                // The appended list comes from a second loadCachedAds call, not
                                // from adBeans, so the cache is read and re-stamped again.
                                adBeanList.addAll(loadCachedAds());
                            }
                        }
                        if (callback != null) {
                            callback.onAdsLoaded(adBeanList, message);
                        }
                    }

                    @Override
                    public void onFailure(HttpException httpError) {
                        // On a request failure only the cached ads are offered, possibly null.
                        List<AdBean> adBeans = loadCachedAds();
                        if (callback != null) {
                            callback.onAdsFailed(adBeans, httpError);
                        }
                    }
                });

    }

    /**
     * adBeans may be null in both methods; errorMessage is empty when server ads were found.
     */
    public interface Callback {
        void onAdsLoaded(List<AdBean> adBeans, String errorMessage);

        void onAdsFailed(List<AdBean> adBeans, HttpException e);

    }

}
