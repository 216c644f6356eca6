/*
 * Sets up a single reward video ad around the AdManager singleton. The constructor registers the
 * context, ids and listener, then works out a device id, stores it and starts loading. On Android
 * 10 and later that id is the Android ID; below that it comes from TelephonyManager, but only with
 * READ_PHONE_STATE granted. When that yields nothing, a UUID derived from the Android ID fills in.
 * Without the permission below Android 10, it reports a failure and requests permissions, and
 * loading resumes only if the host forwards its result to onRequestPermissionsResult.
 */
package com.callarex.ad;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.telephony.TelephonyManager;

import com.callarex.ad.proxy.ProxyException;
import com.callarex.ad.proxy.ProxyListener;
import com.callarex.ad.listener.IRewardVideoAdListener;
import com.callarex.ad.manager.AdManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.UUID;

public class RewardVideoAd {
    /**
     * Created only by preAd; it stays null until preAd builds it.
     */
    private ProxyManager mProxyManager;
    private static final String TAG = "RewardVideoAd";
    /**
     * Holds whichever identifier was chosen, which can be an Android ID or a UUID string rather
     * than an IMEI.
     */
    private  String imei;
    /**
     * Same listener given to AdManager in initAd and loadAd; failures found in the constructor are
     * reported to it directly.
     */
    private IRewardVideoAdListener callback;
    private Context mContext;
    public RewardVideoAd(Context context, String placementId,String slotId, String userId,IRewardVideoAdListener listener) {
        mContext = context;
        // The context must be an Activity, because it is needed for the permission request; any
        // other context type throws ClassCastException here.
        Activity activity = (Activity) mContext;
        // Runs before the device id checks, so the manager has the ids and listener even when the
        // constructor returns early.
        AdManager.getInstance().setContext(context).initAd(placementId,slotId,userId,listener);
        callback = listener;

        // Both permissions are requested together, but only READ_PHONE_STATE decides which branch
        // runs.
        String[] permissions = new String[] {
                Manifest.permission.READ_PHONE_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE};
        TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            if (telephonyManager == null) {
                callback.onAdFailed("无法获取到设备号.No3");
                return;
            }
            // Read up front because it is both the id used on Android 10 and later and the seed
            // for the UUID fallback.
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei =  androidId;
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                imei = telephonyManager.getImei();
            } else {
                imei = telephonyManager.getDeviceId();
            }
            // Name-based UUIDs are deterministic, so the same Android ID always maps to the same
            // fallback id across runs.
            if (imei == null || "".equals(imei)) {
                try {
                    // this android_id value is shared by many devices, so a random id is used instead
                    imei = !"9774d56d682e549c".equals(androidId) ? UUID.nameUUIDFromBytes(androidId.getBytes("utf8")).toString() : UUID.randomUUID().toString();
                } catch (UnsupportedEncodingException err) {
                    throw new RuntimeException(err);
                }
                if (imei == null || "".equals(imei)) {
                    callback.onAdFailed("mobad:无法获取到设备号.No2");
                    return;
                }
            }
        } else {
            String androidId = Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                imei =  androidId;
            } else {
                // The failure is reported before the prompt; a later grant resumes loading only
                // through onRequestPermissionsResult.
                callback.onAdFailed("没有权限，无法获取到设备号.No6");
                // Request code 100 must match the check in onRequestPermissionsResult.
                ActivityCompat.requestPermissions(activity, permissions, 100);
                return;
            }
        }
        // Setting the id before loadAdNow lets the load request carry it.
        AdManager.getInstance().setImei(imei);
        loadAdNow();
    }

    private void loadAdNow() {
        AdManager.getInstance().loadAd(callback);
    }

    public boolean isReady(){
        return AdManager.getInstance().isAdReady();
    }

    @SuppressLint("MissingPermission")
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        if (requestCode == 100) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                TelephonyManager telephonyManager = (TelephonyManager) mContext.getSystemService(Context.TELEPHONY_SERVICE);
                imei =  telephonyManager.getDeviceId();
                AdManager.getInstance().setImei(imei);
                loadAdNow();
            }
        }
    }

    /**
     * Creates the cache folder on external storage, builds a caching proxy over it, and preloads
     * the video URL from the ad config.
     */
    public void preAd(){

        try {
            File cacheDir = new File(Environment.getExternalStorageDirectory().getAbsolutePath(), "MOBADVIDEO");
            if(!cacheDir.exists()) {
                // mkdir creates only the last path segment, and its result is not checked.
                cacheDir.mkdir();
            }
            // keeps the cached videos out of the media scanner
            File noMediaFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath(),"MOBADVIDEO/.nomedia");
            if (!noMediaFile.exists()) {
                try {
                    noMediaFile.createNewFile();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            mProxyManager = new ProxyManager.Builder(mContext).setCacheDir(cacheDir).build();
        } catch (ProxyException e) {
            // Without a cache there is nothing to preload into.
            e.printStackTrace();
            return;
        }
        // Both callbacks are empty, so preload errors and cache completions are not reported to
        // anyone.
        mProxyManager.setListener(
            new ProxyListener() {
                @Override
                public void onProxyError(String videoUrl, ProxyException exception) {
                }

                @Override
                public void onUrlCached(String videoUrl, String localUri) {

                }
            }
        );
        HashMap adConfig = AdManager.getInstance().getAdConfig();
        // A missing "video" entry makes toString throw NullPointerException.
        String url = adConfig.get("video").toString();
        mProxyManager.preload(url);
    }

    /**
     * Only the exact, case-sensitive "yes" passes through; for example "YES" becomes "no". A null
     * argument throws NullPointerException.
     */
    public void setShowCloseWhenSlow(final String isShow){
        String show = "no";
        if(isShow.equals("yes")){
            show = "yes";
        }
        AdManager.getInstance().setShowCloseWhenSlow(show);
    }

    public void showAd(){
        AdManager.getInstance().showAd();
    }

    public void showAd(final String reverse){
        // Passes the caller's string straight to AdManager.showAdAt without checking it.
        AdManager.getInstance().showAdAt(reverse);
    }
}
