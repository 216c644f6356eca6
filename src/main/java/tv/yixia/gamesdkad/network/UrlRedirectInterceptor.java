/*
 * OkHttp interceptor that may rewrite each outgoing request before it proceeds. In the test
 * environment, the first known base URL found in the request URL is swapped for its test host.
 * When network encryption is switched on, a NoEncrypt: 1 header is added, whether or not the URL
 * changed. The final URL is logged for every request.
 */
package tv.yixia.gamesdkad.network;

import java.io.IOException;

import com.app.config.FeatureSwitches;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.log.LabLogger;

final class UrlRedirectInterceptor implements Interceptor {
    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        boolean shouldRedirect = false;
        // in the test environment the known base urls are pointed at the test servers
        if (FeatureSwitches.isTestEnv()) {
            // The checks are exclusive: only the first base URL that matches is replaced, and a
            // URL matching none is sent unchanged.
            if (url.contains(ApiUrls.apiBaseUrl)) {
                shouldRedirect = true;
                url = url.replace(ApiUrls.apiBaseUrl, "http://203.0.113.1/");
            } else if (url.contains(ApiUrls.logBaseUrl)) {
                shouldRedirect = true;
                url = url.replace(ApiUrls.logBaseUrl, "http://203.0.113.2:80/");
            } else if (url.contains(ApiUrls.adLogBaseUrl)) {
                shouldRedirect = true;
                url = url.replace(ApiUrls.adLogBaseUrl, "http://203.0.113.3:80/");
            } else if (url.contains(ApiUrls.adTpLogBaseUrl)) {
                shouldRedirect = true;
                url = url.replace(ApiUrls.adTpLogBaseUrl, "http://203.0.113.4:80/");
            }
        }
        if (shouldRedirect || FeatureSwitches.isNetEncryption()) {
            // The request is rebuilt with the possibly rewritten URL; when only the encryption
            // switch leads here, that URL is the original string.
            Request.Builder newRequestBuilder = request.newBuilder().url(url);
            if (FeatureSwitches.isNetEncryption()) {
                newRequestBuilder.addHeader("NoEncrypt", "1");
            }
            request = newRequestBuilder.build();
        }
        LabLogger.info("NetModuleTag", "request url: " + request.url());
        return chain.proceed(request);
    }
}
