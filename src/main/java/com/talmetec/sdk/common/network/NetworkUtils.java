/*
 * Reads the device's active connection and its SIM operator from system services, and reduces each
 * to a small int code.
 */
package com.talmetec.sdk.common.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * 网络类型和运营商
 */
public class NetworkUtils {

    /**
     * 0 无网络, 1 WiFi, 2 移动网络, 3 其他
     */
    public static int getConnectionType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager and no active network both count as no network, so both
        // give 0.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return 0;
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return 1;
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) return 2;
        // Any other connected type, such as Ethernet, gives 3.
        return 3;
    }

    /**
     * 0 未知, 1 中国移动, 2 中国联通, 3 中国电信 (按 SIM 卡的 MCC+MNC)
     */
    public static int getOperatorType(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // getSimOperator gives the SIM's MCC+MNC as digits; for example, "46002" matches the first
        // case and gives 1. An empty string or an unlisted code falls to default and gives 0.
        String operator = manager == null ? null : manager.getSimOperator();
        if (operator == null) return 0;
        switch (operator) {
            case "46000": case "46002": case "46004": case "46007": return 1;
            case "46001": case "46006": case "46009": return 2;
            case "46003": case "46005": case "46011": return 3;
            default: return 0;
        }
    }
}
