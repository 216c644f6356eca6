/*
 * Resolves device identifiers and hardware facts, mostly caching the first value read in static
 * fields with no locking between threads. readImei is the main path: it looks for a stored id in
 * SettingsPrefs, then in a uuid.data file in the external-storage directory from DeviceUtils, and
 * only if both fail derives a new one from device properties and writes it back to both places.
 * The other getters read their values from AppPrefs or SettingsPrefs, or are fed by setScreenSize.
 */
package com.d.a.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.Locale;

import video.yixia.tv.lab.util.CodecUtil;

@SuppressWarnings("WeakerAccess")
public final class DeviceInfo extends video.yixia.tv.lab.system.DeviceInfo {

    public static String getPlatform() {
        return AppContext.platform;
    }

    /**
     * Returns the cached deviceId2 when non-empty; otherwise rebuilds it. A stored value counts
     * only if it is non-empty, not the literal "NULL" and passes DeviceUtils.isValidId; an invalid
     * one is removed from the preferences so it is not read again.
     */
    public static String readImei(Context context){
        if (TextUtils.isEmpty(deviceId2)) {
            String uuid = null;
            SettingsPrefs settingsPrefs = SettingsPrefs.getInstance();
            String storedUuid = settingsPrefs.getString("uuid", null);
            if (!TextUtils.isEmpty(storedUuid) && !"NULL".equals(storedUuid)) {
                if (DeviceUtils.isValidId(storedUuid)) {
                    uuid = storedUuid;
                } else {
                    SharedPreferences.Editor editor = settingsPrefs.getEditor();
                    if (editor != null) {
                        editor.remove("uuid");
                        editor.apply();
                    }
                    Log.e("data", "data is invalid from sp !!!");
                }
            }
            // A valid id from the preferences is used as is; otherwise fall back to the file copy
            if (TextUtils.isEmpty(uuid)) {
                File uuidFile = null;
                // The file copy is read only when external storage is mounted; uuidFile stays null
                // otherwise, which the cleanup below checks.
                if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    String path = DeviceUtils.getUuidDirectory();
                    uuidFile = new File(path + "uuid.data");
                    if (uuidFile.exists()) {
                        uuid = DeviceUtils.readFileToString(uuidFile);
                    }
                }
                // A valid id from the file is copied back into the preferences; an invalid one is
                // discarded and its file removed.
                if (!TextUtils.isEmpty(uuid) && !TextUtils.equals("NULL", uuid)) {
                    if (DeviceUtils.isValidId(uuid)) {
                        settingsPrefs.putString("uuid", uuid);
                    } else {
                        Log.e("data", "data is invalid from file !!!");
                        if (uuidFile != null && uuidFile.exists()) {
                            if(uuidFile != null && uuidFile.exists()) {
                                // The file is renamed to a time-stamped name and then deleted,
                                // falling back to deleting it in place if the rename fails.
                                File dest = new File(uuidFile.getAbsolutePath() + System.currentTimeMillis());
                                if (uuidFile.renameTo(dest))
                                    dest.delete();
                                else uuidFile.delete();
                            }
                        }
                        uuid = null;
                    }
                } else {
                    uuid = null;
                }
            }

            // Reached when neither source gave a usable id. On API 28 and below the id is a digest
            // of Android ID, MAC, model and manufacturer joined together; on newer versions only
            // the Android ID is digested, or DeviceUtils.buildUuid is used when it is empty or
            // "null".
            if (uuid == null || uuid.length() == 0) {
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
                    String androidId = getAndroidId(context);
                    String mac = DeviceUtils.getMacAddress(context);
                    String model = Build.MODEL;
                    if (model == null) {
                        model = "";
                    }
                    String manufacturer = Build.MANUFACTURER;
                    if (manufacturer == null) {
                        manufacturer = "";
                    }

                    String strUUID = androidId + mac + model + manufacturer;
                    strUUID = strUUID.trim();
                    // If all four parts are empty after trimming, the persisted random string from
                    // generateRandomString is digested instead, so the digest input is never
                    // empty.
                    if (TextUtils.isEmpty(strUUID)) {
                        strUUID = DeviceUtils.generateRandomString(16);
                    }
                    uuid = CodecUtil.digest(strUUID);
                } else {
                    String androidId = getAndroidId(context);

                    if (TextUtils.isEmpty(androidId) || androidId.equalsIgnoreCase("null")) {
                        uuid = DeviceUtils.buildUuid();
                    } else {
                        uuid = CodecUtil.digest(androidId);
                    }
                }

                // A new id is written to uuid.data only if that file does not exist yet; on a
                // write error the partial file is deleted, and the writer is closed in finally
                // either way.
                if (!TextUtils.isEmpty(uuid) && Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
                    boolean exist = false;
                    String path = DeviceUtils.getUuidDirectory();
                    File file = new File(path + "uuid.data");
                    if (file != null && file.exists()) {
                        exist = true;
                    }

                    if (!exist) {
                        BufferedWriter writer = null;
                        File target = null;
                        try {
                            target = new File(path + "uuid.data");
                            if (target != null && target.exists()) {
                                target.delete();
                            }
                            target.createNewFile();
                            writer = new BufferedWriter(
                                    new OutputStreamWriter(new FileOutputStream(target), "utf-8"));
                            writer.write(uuid);
                            writer.flush();
                        } catch (IOException e) {
                            e.printStackTrace();

                            if (target != null && target.exists()) {
                                target.delete();
                            }
                        } finally {
                            if (writer != null) {
                                try {
                                    writer.close();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }

                // Stored in the preferences whether or not the file write succeeded.
                SettingsPrefs.getInstance().putString("uuid", uuid);
            }

            // If uuid ends up empty, the next call repeats the whole lookup, since the cache check
            // uses isEmpty.
            deviceId2 = uuid;
        }

        return deviceId2;
    }

    /**
     * Ignores non-positive sizes; e.g. 1080 and 1920 store "1080x1920", formatted with Locale.US
     * so the digits stay ASCII.
     */
    public static void setScreenSize(int width, int height) {
        if (width > 0 && height > 0) {
            screenSize = String.format(Locale.US, "%dx%d", width, height);
        }
    }

    /**
     * Reads the stored id from AppPrefs; returns "" while none is stored and retries the read on
     * each call until one is.
     */
    public static String getUmengId() {
        if (umengId == null) {
            umengId = AppPrefs.getInstance().getString("kg_umeng_id", null);
        }
        if (umengId == null) return ""; 
        return umengId;
    }

    public static String readMacAddress(Context context) {
        if (TextUtils.isEmpty(macAddress)) {
            macAddress = DeviceUtils.getMacAddress(context);
        }
        if (macAddress == null) return ""; 
        return macAddress;
    }

    private static String macAddress;
    private static String oaid;
    private static String deviceId2;
    private static String fingerprint;

    /**
     * An empty cached value triggers a reread of SettingsPrefs key "_oaid", defaulting to "".
     */
    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            oaid = SettingsPrefs.getInstance().getString("_oaid", "");
        }
        return oaid;
    }

    private static String umengId;

    /**
     * Digest of the device-or-Android id joined with the MAC address, computed on the first call
     * and cached for the life of the process.
     */
    public static String getFingerprint(Context context) {
        if (fingerprint != null) {
            return fingerprint;
        }
        fingerprint = CodecUtil.digest(DeviceInfo.getDeviceOrAndroidId(context) + DeviceInfo.readMacAddress(context));
        return fingerprint;
    }

    private static String hardwareInfo;

    /**
     * Cached after the first read; when nothing is stored, "" is cached and never reread.
     */
    public static String getHardwareInfo() {
        if (hardwareInfo == null) {
            hardwareInfo = AppPrefs.getInstance().getString(HARDWARE_INFO, "");
        }
        return hardwareInfo;
    }

    public static final String HARDWARE_INFO = "kg_hardware_info";

    private static String screenSize = "";

    public static String getScreenSize() {
        return screenSize;
    }

    private static int hardwareYear = -1;

    /**
     * -1 means both not yet loaded and no stored value, so the preference is reread on every call
     * until a year is stored; it also stays -1 while the preferences are unavailable.
     */
    public static int getHardwareYear() {
        if (hardwareYear == -1) {
            SharedPreferences sp = AppPrefs.getInstance().getPreferences();
            if (sp != null) {
                hardwareYear = sp.getInt(HARDWARE_YEAR, -1);
            } else {
                hardwareYear = -1;
            }
        }
        return hardwareYear;
    }

    public static final String HARDWARE_YEAR = "kg_hardware_year";

}
