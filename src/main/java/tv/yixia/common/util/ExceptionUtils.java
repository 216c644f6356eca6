/*
 * Walks an exception's cause chain to classify failures. One check looks for TLS or certificate
 * errors, and the other looks for socket errors whose message reports a permission denial. Both
 * return false for null input, and also when no link within the depth limit matches.
 */
package tv.yixia.common.util;

import java.net.SocketException;
import java.security.cert.CertificateException;

import javax.net.ssl.SSLException;

public final class ExceptionUtils {

    /**
     * 判断是不是证书异常
     */
    public static boolean isSslError(Exception ex) {
        int deep = 5; // 最大深度
        Throwable trace = ex;
        // The post-decrement allows exactly five links to be checked: ex itself plus up to four
        // causes. A deeper match, or a cycle in the cause chain, ends the loop with false.
        while (deep-- > 0 && trace != null) {
            if (trace instanceof SSLException
                    || trace instanceof CertificateException) {
                return true;
            }
            trace = trace.getCause();
        }
        return false;
    }

    /**
     * 判断是不是 Permission denied 异常
     */
    public static boolean isPermissionDenied(Exception ex) {
        int deep = 5; // 最大深度
        Throwable trace = ex;
        while (deep-- > 0 && trace != null) {
            if (trace instanceof SocketException) {
                String message = trace.getMessage();
                // getMessage may be null, so the null check comes first; the match is on either
                // substring, case-sensitive.
                if (message != null && (message.contains("AliPermission") || message.contains("Permission denied"))) {
                    return true;
                }
            }
            trace = trace.getCause();
        }
        return false;
    }
}
