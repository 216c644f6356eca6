/*
 * Stores ApkFileLoader records and the last notification time in one named DataProvider. save
 * encodes each valid loader's JSON as Base64 with NO_WRAP under its package name. loadApkInfos
 * reverses this for every key except last_notification_time and keeps only the valid loaders. The
 * provider is created lazily from the client context on first use.
 */
package com.talmetec.sdk.view.strategy.notification;

import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Base64;

import com.talmetec.sdk.client.AdClientContext;
import com.talmetec.sdk.common.data.DataProvider;
import com.talmetec.sdk.common.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ApkFileStore {

    DataProvider provider;
    /**
     * Fallback returned when no time is stored; isNotificationTimeSet treats a stored value equal
     * to it as unset.
     */
    static int defaultTime;

    /**
     * Every store method goes through here, so the provider is created on the first call and
     * reused afterwards.
     */
    DataProvider getProvider(){
        if(provider == null){
            provider = DataProvider.newProvider(AdClientContext.getClientContext(),"ak_file_stege");
        }
        return provider;
    }

    /**
     * Skips invalid loaders. A NameNotFoundException from getStoreKey leaves the store untouched.
     * The key comes from getStoreKey, while save keys by getPackageInfo().packageName.
     */
    public void remove(ApkFileLoader loader) {
        boolean isValid = loader.isValid();
        if (!isValid) {
            return;
        }
        try {
            String packageName = loader.getStoreKey();
            getProvider().remove(packageName);
            Logger.i("AKFLELDERSRGE", "remove success");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return;
        }
    }

    public void ensureProvider(){
        getProvider();
    }

    public void save(ApkFileLoader loader) {

        boolean isValid = loader.isValid();
        if (!isValid) {
            return;
        }
        String apkFileLoaderJson = loader.toJson();
        String packageName = loader.getPackageInfo().packageName;
        // getBytes and the matching new String in loadApkInfos both use the platform default
        // charset, so the round trip holds on the same device.
        String base64String = new String(Base64.encode(apkFileLoaderJson.getBytes(), Base64.NO_WRAP));
        // Overwrites any earlier record for the same package.
        getProvider().putString(packageName, base64String);
        Logger.i("AKFLELDERSRGE", "save success,packageName = " + packageName + " , jsonString = " + base64String);
    }

    public boolean updateLastNotificationTime(){
        // The time shares the map with the loader records, which is why loadApkInfos must skip
        // this key. The method returns true whatever happens.
        getProvider().putLong("last_notification_time",System.currentTimeMillis());
        return true;
    }

    public long getLastNotificationTime(){
        return getProvider().getLong("last_notification_time", (long) defaultTime);
    }

    public boolean isNotificationTimeSet(){
        return getLastNotificationTime() != defaultTime;
    }

    public List<ApkFileLoader> loadApkInfos() {
        Logger.i("AKFLELDERSRGE", "list enter");
        List<ApkFileLoader> resultList = new ArrayList<>();

        Map<String, ?> sharepreferenceMap = getProvider().getAll();

        String message;
        if (null == sharepreferenceMap) {
            message = "map null";
        } else if (sharepreferenceMap.size() == 0) {
            message = "map size = 0";
        } else {

            {
                Logger.i("AKFLELDERSRGE", "map size = " + sharepreferenceMap.size());
            }
            for (Map.Entry<String, ?> entry : sharepreferenceMap.entrySet()) {
                String key = entry.getKey();
                Object object = entry.getValue();
                Logger.i("AKFLELDERSRGE", "key = " + key + " , object = " + object);
                // Null values and the time entry are skipped; every other key is treated as a
                // Base64 loader record.
                if (object != null && !"last_notification_time".equals(key)) {
                    String base64String = object.toString();
                    if(!TextUtils.isEmpty(base64String)){
                        String apkFileLoaderJson = new String(Base64.decode(base64String, Base64.NO_WRAP));
                        Logger.i("AKFLELDERSRGE", "apkFileLoaderJson = " + apkFileLoaderJson + " , key = "+key);
                        ApkFileLoader apkFile = ApkFileLoader.fromJson(apkFileLoaderJson);
                        // Records that decode but fail isValid are dropped without a log line of
                        // their own.
                        if (apkFile.isValid()) {
                            resultList.add(apkFile);
                        }
                    }
                }
            }
            message = "resultList.size = " + resultList.size();
        }
        Logger.i("AKFLELDERSRGE", message);
        return resultList;
    }
}
