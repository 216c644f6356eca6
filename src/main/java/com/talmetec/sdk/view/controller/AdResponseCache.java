/*
 * Process-wide registry of recently received ad responses, held through weak references so the
 * cache does not keep them alive. add appends in arrival order after pruning cleared entries,
 * findByAdType scans newest first for a response whose request has the given ad type, and
 * getLatest returns the most recent entry only if it is still reachable.
 */
package com.talmetec.sdk.view.controller;

import com.talmetec.api2.download.AdType2;
import com.talmetec.sdk.service.ad.entity.AdResponse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AdResponseCache {

    static final AdResponseCache instance = new AdResponseCache();
    /**
     * Entries are weak, so the cache does not keep a response alive; add drops the collected ones.
     */
    private final List<WeakReference<AdResponse>> responses = new ArrayList<WeakReference<AdResponse>>();

    public static AdResponseCache getInstance() {
        return instance;
    }

    public AdResponse findByAdType(AdType2 adType) {
        if (responses != null && responses.size() > 0) {
            // Scanning from the end returns the most recent response when several share a type; ad
            // types are compared by identity, not equals.
            for (int w = responses.size() - 1; w >= 0; w--) {
                WeakReference<AdResponse> wr = responses.get(w);
                if (wr != null && wr.get() != null) {
                    AdResponse cur = wr.get();
                    AdType2 responseType = cur.getClientRequest().getAdType();
                    if (adType == responseType) {
                        return cur;
                    }
                }
            }
        }
        return null;
    }

    public void add(AdResponse adResponse) {
        for (int w = responses.size() - 1; w >= 0; w--) {
            if (responses.get(w).get() == null) {
                responses.remove(w);
            }
        }
        responses.add(new WeakReference<AdResponse>(adResponse));
    }

    public AdResponse getLatest() {
        if (responses != null && responses.size() > 0) {
            int idx = responses.size() - 1;
            WeakReference<AdResponse> wr = responses.get(idx);
            // There is no fallback to an older entry: if the newest reference has been cleared,
            // null is returned even when earlier responses are still alive.
            if (wr != null && wr.get() != null) {
                return wr.get();
            }
        }
        return null;
    }
}
