/*
 * Process-wide singleton that carries state between download and reward-ad code. It holds the
 * DownloadManager ids that ApkDownloader reuses, ads waiting for their page, and reward callbacks
 * keyed by request id. The take methods search newest first and remove what they return, so each
 * ad or callback is handed out once.
 */
package com.talmetec.api2.download;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import com.talmetec.api2.network.AdModel;
import com.talmetec.api2.rewardvideo.RewardAdCallback;

public class DownloadRegistry {

    static final DownloadRegistry instance = new DownloadRegistry();

    public static DownloadRegistry getInstance() {
        return instance;
    }

    // held until the page takes it: nothing else keeps the ad between launch and the page's onCreate
    private final List<AdModel> ads = new ArrayList<>();
    //保存 DownloadIds
    private List<Long> downloadIds = new ArrayList<>();

    /**
     * One single-entry map per addCallback call. A request id added twice is kept twice, and
     * takeCallback returns the newer one first.
     */
    private final List<HashMap<String,RewardAdCallback>> callbacks = new ArrayList<>();

    public void addDownloadId(long downloadId) {
        downloadIds.add(downloadId);
    }

    public void addAd(AdModel ad) {
        ads.add(ad);
    }

    public void addCallback(String requestId, RewardAdCallback callback){
        HashMap<String,RewardAdCallback> map = new HashMap<>();
        map.put(requestId,callback);
        callbacks.add(map);
    }

    /**
     * Returns null when no entry has the id.
     */
    public RewardAdCallback takeCallback(String requestId){
        if (ads != null && callbacks.size() > 0) {
            for (int i = callbacks.size() - 1; i >= 0; i--) {
                final HashMap<String,RewardAdCallback> map = callbacks.get(i);
                if(map.containsKey(requestId)){
                    RewardAdCallback cb = map.get(requestId);
                    callbacks.remove(i);
                    return cb;
                }
            }
        }
        return null;
    }

    public AdModel takeAd(String requestId) {
        if (ads != null && ads.size() > 0) {
            for (int i = ads.size() - 1; i >= 0; i--) {
                AdModel ad = ads.get(i);
                if (requestId.equals(ad.getRequest().getRequestId())) {
                    ads.remove(i);
                    return ad;
                }
            }
        }
        return null;
    }

    /**
     * Returns the live list, not a copy; ApkDownloader iterates it directly.
     */
    public List<Long> getDownloadIds() {
        return downloadIds;
    }

}
