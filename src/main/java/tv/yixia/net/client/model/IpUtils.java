/*
 * Tells a dotted IPv4 literal from a domain name, and resolves a URL's host to an address string
 * through the system resolver.
 */
package tv.yixia.net.client.model;

import android.net.Uri;
import android.text.TextUtils;

import java.net.InetAddress;
import java.util.regex.Pattern;

import video.yixia.tv.log.Logger2;

public final class IpUtils {
    private static String ipRegex = "([1-9]|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])(\\.(\\d|[1-9]\\d|1\\d{2}|2[0-4]\\d|25[0-5])){3}";

    /**
     * @param host ip地址或域名地址
     * @return true为ip地址，false为域名地址
     */
    public static boolean isIpAddress(String host) {
        if (TextUtils.isEmpty(host)) {
            return false;
        }
        if (host.startsWith("http://")) {
            host = host.replace("http://", "");
        }

        if (host.startsWith("https://")) {
            host = host.replace("https://", "");
        }

        if (host.length() < 7 || host.length() > 15) {
            return false;
        }
        return Pattern.compile(ipRegex).matcher(host).matches();
    }

    /**
     * 解析url指定域名的服务器ip地址
     * @param url 服务器地址
     * @return ip地址，fail返回""
     */
    public static String resolveHostIp(String url) {
        String url_ip = "";
        try {
            Uri uri = Uri.parse(url);
            String url_host = uri.getHost();
            long time = System.currentTimeMillis();
            // Blocks on a DNS lookup, which is timed for the debug log; any thrown error leaves
            // the result as "".
            url_ip = InetAddress.getByName(url_host).getHostAddress();
            time = System.currentTimeMillis() - time;

            if (Logger2.isEnabled()) {
                Logger2.d("parserServerIp", "url_ip = " + url_ip + "; " + time + "ms");
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url_ip;
    }
}
