/*
 * Static helpers for device ids: a hardware-derived fallback id, a random string persisted in
 * SettingsPrefs, MAC address lookup, whole-file reading, the id character check and the external
 * UUID directory path. DeviceInfo.readImei combines them, so changing the id character rule or the
 * directory path changes which stored ids are accepted or found.
 */
package com.d.a.a;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Locale;
import java.util.Random;
import java.util.UUID;
import java.util.regex.Pattern;

import video.yixia.tv.lab.stream.StreamCloser;
import video.yixia.tv.lab.util.CodecUtil;

@SuppressWarnings("WeakerAccess")
public final class DeviceUtils {

    /**
     * Builds a 15-digit string: "35" followed by each of 13 Build fields' length mod 10, e.g. a
     * BOARD of length 12 contributes '2'. Its hashCode and the serial's hashCode form the two
     * halves of a UUID whose text is digested.
     */
    public static String buildUuid() {
        String uuid = "35" +
                Build.BOARD.length() % 10 +
                Build.BRAND.length() % 10 +
                Build.CPU_ABI.length() % 10 +
                Build.DEVICE.length() % 10 +
                Build.DISPLAY.length() % 10 +
                Build.HOST.length() % 10 +
                Build.ID.length() % 10 +
                Build.MANUFACTURER.length() % 10 +
                Build.MODEL.length() % 10 +
                Build.PRODUCT.length() % 10 +
                Build.TAGS.length() % 10 +
                Build.TYPE.length() % 10 +
                Build.USER.length() % 10;
        String serial = null;
        try {
            // getSerial can throw on API 26+ without the needed permission; any exception leaves
            // serial null.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                serial = android.os.Build.getSerial();
            } else {
                serial = Build.SERIAL;
            }
        } catch (Exception e) {
            // Serial not available; a random string is used below instead
        }
        if (TextUtils.isEmpty(serial)) {
            serial = generateRandomString(13);
        }
        return CodecUtil.digest(new UUID(uuid.hashCode(), serial.hashCode()).toString());
    }

    /**
     * Returns the string stored under "uuid_random" when present, whatever length is asked;
     * otherwise draws length characters from the 62 digits and letters and stores them, so the
     * value stays stable across calls and restarts.
     */
    static String generateRandomString(int length) {
        String randomString = SettingsPrefs.getInstance().getString("uuid_random", null);
        if (randomString == null) {
            StringBuffer numberLetters = new StringBuffer("0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ");
            StringBuffer sb = new StringBuffer();
            Random random = new Random();
            int range = numberLetters.length();
            for (int i = 0; i < length; i++) {
                sb.append(numberLetters.charAt(random.nextInt(range)));
            }
            randomString = sb.toString();
            SettingsPrefs.getInstance().putString("uuid_random", randomString);
        }
        return randomString;
    }

    /**
     * Returns the first hardware address found on an interface named wlan0 or eth1, as lowercase
     * colon-separated hex, e.g. bytes 0A 1B give "0a:1b"; other interfaces are skipped. If none
     * matches or enumeration throws, falls back to WifiManager's connection info, and returns ""
     * when nothing is found.
     */
    public static String getMacAddress(Context context) {
        try {
            Enumeration<NetworkInterface> networkInterfaceEnumeration = NetworkInterface.getNetworkInterfaces();
            while(networkInterfaceEnumeration.hasMoreElements()) {
                NetworkInterface networkInterface = networkInterfaceEnumeration.nextElement();
                byte[] hwAddr = networkInterface.getHardwareAddress();
                if (hwAddr != null && hwAddr.length != 0) {
                    StringBuilder stringBuilder = new StringBuilder();
                    for (byte byteAddr : hwAddr) {
                        stringBuilder.append(String.format("%02X:", byteAddr));
                    }
                    // Drops the trailing colon left by the per-byte format.
                    if (stringBuilder.length() > 0) {
                        stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                    }
                    if (networkInterface.getName().equalsIgnoreCase("wlan0")) {
                        String mac = stringBuilder.toString();
                        if (TextUtils.isEmpty(mac)) return "";
                        return mac.toLowerCase(Locale.ENGLISH);
                    } else if (networkInterface.getName().equalsIgnoreCase("eth1")) {
                        String mac = stringBuilder.toString();
                        if (TextUtils.isEmpty(mac)) return "";
                        return mac.toLowerCase(Locale.ENGLISH);
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null) {
                String mac = wifiInfo.getMacAddress();
                if (TextUtils.isEmpty(mac)) return "";
                return mac.toLowerCase(Locale.ENGLISH);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Joins all lines with their line breaks removed, so a one-line id file comes back as its
     * text; returns null on any read error.
     */
    public static String readFileToString(File file){
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new InputStreamReader(new FileInputStream(file), "utf-8"));
            String line;
            StringBuilder builder = new StringBuilder(48);
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
            return builder.toString();
        }  catch (Exception e) {
            Log.e("file2String", e.getMessage());
        } finally {
            StreamCloser.close(reader);
        }
        return null;
    }
    
    /**
     * True only for a non-empty string made entirely of ASCII letters, digits, '_', '=' or '-';
     * e.g. "ab_3=" passes and "ab 3" fails.
     */
    public static boolean isValidId(String str) {
        if (TextUtils.isEmpty(str)) {
            return false;
        }
        return Pattern.matches("[0-9A-Za-z_=\\-]+", str);
    }

    /**
     * Returns Downloads/<appId>/UUID/ with a trailing slash, creating the directories if missing;
     * callers append the file name directly. The path follows AppContext.appId, so ids written
     * under one appId are not found under another.
     */
    public static String getUuidDirectory() {
        String path = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
                + "/" + AppContext.appId + "/UUID/";
        File dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return path;
    }
}
