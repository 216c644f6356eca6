/*
 * Derives tagged copies of an ad request and reads and writes the request's extra-parameter
 * Bundle. The clone methods build a new request from an existing one through AdRequest.Builder and
 * append marker parameters. The is-methods then classify a request by whether those marker keys
 * are present, whatever value they hold. The typed put and get helpers pass every key through
 * resolveKey, so values written with them should be read back with them rather than from the
 * Bundle directly. getCodeIdWithStat, by contrast, reads ad_stat under its raw key.
 */
package com.talmetec.sdk.request;

import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talmetec.sdk.client.AdRequest;

import java.io.Serializable;

public final class AdRequestUtils {

    /**
     * Marks the copy as a debug clone. The data source is pinned to Integer.MAX_VALUE and
     * request_ad_ads2 to false, instead of taking values from the caller.
     */
    public static AdRequest cloneForDebug(AdRequest request) {
        AdRequest.Builder builder = new AdRequest.Builder(request);
        builder.appendParameter("clone_request", true)
                .appendParameter("request_ad_ads2", false)
                .appendParameter("request_ad_datasource", Integer.MAX_VALUE)
                .appendParameter("debug_request", true);
        return builder.build();
    }

    /**
     * Appends the same clone_request, ads2 and data source parameters as cloneForSync, but tags
     * the copy with async_request instead of sync_request.
     */
    public static AdRequest cloneForAsync(AdRequest request, int dataSourceType, boolean requestAds2) {
        AdRequest.Builder builder = new AdRequest.Builder(request);
        builder.appendParameter("clone_request", true)
                .appendParameter("request_ad_ads2", requestAds2)
                .appendParameter("request_ad_datasource", dataSourceType)
                .appendParameter("async_request", true);
        return builder.build();
    }


    public static AdRequest cloneForSync(AdRequest request, int dataSourceType, boolean requestAds2) {
        AdRequest.Builder builder = new AdRequest.Builder(request);
        builder.appendParameter("clone_request", true)
                .appendParameter("request_ad_ads2", requestAds2)
                .appendParameter("sync_request", true)
                .appendParameter("request_ad_datasource", dataSourceType);
        return builder.build();
    }

    /**
     * Appends only next_request, without the clone_request marker that the other clone methods
     * add.
     */
    public static AdRequest cloneForNextRequest(AdRequest request) {
        return new AdRequest.Builder(request)
                .appendParameter("next_request", true)
                .build();
    }

    //是否是debug类型的广告请求
    public static boolean isDebugRequest(AdRequest request) {
        return containsParam(request, "debug_request");
    }

    //是否是next_request 请求
    public static boolean isNextRequest(AdRequest request) {
        return containsParam(request, "next_request");
    }

    //是否是sync_request 或者是async 请求
    public static boolean isSyncOrAsyncRequest(AdRequest request) {
        // Returns true if either key is present, so a request that carries both tags still counts.
        return isSyncRequest(request) || isAsyncRequest(request);
    }

    //是否是sync_request 请求
    public static boolean isSyncRequest(AdRequest request) {
        return containsParam(request, "sync_request");
    }

    //是否是async_request 请求
    public static boolean isAsyncRequest(AdRequest request) {
        return containsParam(request, "async_request");
    }

    static boolean containsParam(AdRequest request, String key) {
        // Tests presence only, so a marker stored with the value false still returns true. It
        // looks up the raw key, not the resolveKey form that the typed helpers use.
        return request.getExtParameters().containsKey(key);
    }

    public static void putStringParam(AdRequest request, String key, String value) {
        // A null request or an empty key is silently ignored. A null value is still stored under
        // the key.
        if (request == null || TextUtils.isEmpty(key)) {
            return;
        }
        Bundle bundle = request.getExtParameters();
        bundle.putString(resolveKey(request, key), value);
    }

    public static void putSerializableParam(AdRequest request, String key, Serializable serializable) {
        if (request == null || TextUtils.isEmpty(key)) {
            return;
        }
        Bundle bundle = request.getExtParameters();
        bundle.putSerializable(resolveKey(request, key), serializable);
    }

    public static void putParcelableParam(AdRequest request, String key, Parcelable parcelable) {
        if (request == null || TextUtils.isEmpty(key)) {
            return;
        }
        Bundle bundle = request.getExtParameters();
        bundle.putParcelable(resolveKey(request, key), parcelable);
    }

    public static String getStringParam(AdRequest request, String key, String defaultValue) {
        if (request == null) {
            // A null request yields an empty string, not defaultValue, while a missing key yields
            // defaultValue. Unlike the put helpers, this method does not check the key for
            // emptiness.
            return "";
        }
        return request.getExtParameters().getString(resolveKey(request, key), defaultValue);
    }

    public static Serializable getSerializableParam(AdRequest request, String key) {
        if (request == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Bundle bundle = request.getExtParameters();
        return bundle.getSerializable(resolveKey(request, key));
    }

    public static void putLongParam(AdRequest request, String key, long value) {
        if (request == null || TextUtils.isEmpty(key)) {
            return;
        }
        Bundle bundle = request.getExtParameters();
        bundle.putLong(resolveKey(request, key), value);
    }

    public static long getLongParam(AdRequest request, String key) {
        if (request == null) {
            // Returns -1 both for a null request and for a missing key, so a stored -1 cannot be
            // told apart from absence.
            return -1;
        }
        return request.getExtParameters().getLong(resolveKey(request, key), -1L);
    }

    public static int getIntParam(AdRequest request, String key) {
        if (request == null) {
            return -1;
        }
        return request.getExtParameters().getInt(resolveKey(request, key), -1);
    }

    /**
     * The generic T is not checked against the stored type, so a mismatch surfaces as a
     * ClassCastException at the caller's assignment.
     */
    public static <T> T getParcelableParam(AdRequest request, String key) {
        if (request == null || TextUtils.isEmpty(key)) {
            return null;
        }
        Bundle bundle = request.getExtParameters();
        return bundle.getParcelable(resolveKey(request, key));
    }

    /**
     * Every typed put and get helper goes through this method, so it alone decides the stored form
     * of a key.
     */
    private static String resolveKey(AdRequest request, String key) {
        return AdClickHelper.buildKey(request, key);
    }


    public static String getCodeIdWithStat(AdRequest request) {
        String codeId = request.getCodeId();
        // Example: codeId "abc" with ad_stat 2 gives "abc_2". Without ad_stat, the default -1
        // leaves it as "abc", and an explicitly stored -1 behaves the same way.
        int stat = request.getExtParameters().getInt("ad_stat", -1);
        if (stat != -1) {
            codeId = codeId + "_" + stat;
        }
        return codeId;
    }
}
