package com.talmetec.api2.network;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.talmetec.sdk.common.network.NetworkUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkInfo {
    /**
     * 本地ip
     */
    private String ip;
    /**
     * 网络类型
     */
    private int connectionType;
    /**
     * 运营商类型
     */
    private int operatorType;

    /**
     * 获取设备IP(wifi下)
     */
    static String getWlanIp() {
        try {
            ArrayList<NetworkInterface> en = Collections
                    .list(NetworkInterface.getNetworkInterfaces());
            for (NetworkInterface intf : en) {
                // Matches by display name and returns the first IPv4 address of that interface. It
                // returns null if there is none or the lookup throws.
                if (intf.getDisplayName().equals("wlan0")) {
                    ArrayList<InetAddress> enumIpAddr = Collections
                            .list(intf.getInetAddresses());
                    for (InetAddress addr : enumIpAddr) {
                        if (addr instanceof Inet4Address) {
                            return addr.getHostAddress();
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    static String formatIp(int ipAddress) {
        // Treats the lowest byte as the first octet. For example, 0x0101A8C0 gives 192.168.1.1.
        // Masking after the shift by 24 strips the sign bits that the arithmetic shift copies in.
        return ((ipAddress & 0xFF) + "." + ((ipAddress >> 8) & 0xFF) + "."
                + ((ipAddress >> 16) & 0xFF) + "." + (ipAddress >> 24 & 0xFF));
    }

    /**
     * 获取设备IP地址
     */
    public static String getIpAddress(Context context) {
        String ip = "0.0.0.0";
        WifiManager wifiManager = (WifiManager) context
                .getSystemService(Context.WIFI_SERVICE);
        // Wi-Fi can be enabled with address 0 while not connected; that case falls through to the
        // interface scan.
        if (wifiManager.isWifiEnabled() && wifiManager.getConnectionInfo().getIpAddress() != 0) {
            // Wifi 连接状态
            int ipAsInt = wifiManager.getConnectionInfo().getIpAddress();
            ip = formatIp(ipAsInt);
        } else {
            try {
                for (Enumeration<NetworkInterface> en = NetworkInterface
                        .getNetworkInterfaces(); en.hasMoreElements(); ) {
                    NetworkInterface intf = en.nextElement();
                    for (Enumeration<InetAddress> enumIpAddr = intf
                            .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                        InetAddress inetAddress = enumIpAddr.nextElement();
                        // The loop keeps overwriting ip, so the last non-loopback IPv4 address
                        // found across all interfaces wins. If none is found, ip stays 0.0.0.0.
                        if (!inetAddress.isLoopbackAddress()
                                && inetAddress instanceof Inet4Address) {
                            ip = inetAddress.getHostAddress();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                ip = getWlanIp();
                if (ip == null) {
                    ip = "0.0.0.0";
                }
            }
        }
        return ip;
    }


    /**
     * Refreshes the fields on every call. A put error is only logged, so the returned object may
     * be partly filled.
     */
    public JSONObject collect(Context context) {
        ip = getIpAddress(context);
        connectionType = NetworkUtils.getConnectionType(context);
        operatorType = NetworkUtils.getOperatorType(context);
        JSONObject result = new JSONObject();
        try {
            result.put("ip", ip);
            result.put("connectionType", connectionType);
            result.put("operatorType", operatorType);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    public String toString() {
        // Shows the values from the last collect call. Before any call, ip is null and both types
        // are 0.
        return "ApiNetwork{" +
                "ip='" + ip + '\'' +
                ", connectionType=" + connectionType +
                ", operatorType=" + operatorType +
                '}';
    }
}
