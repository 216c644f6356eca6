/*
 * Adds a User-Agent header, taken from device info and reformatted by CodecUtil, to each request,
 * logs the URL when debug logging is on, and passes the request on.
 */
package tv.yixia.net.client;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

import video.yixia.tv.lab.log.LabLogger;
import video.yixia.tv.lab.system.DeviceInfo;
import video.yixia.tv.lab.util.CodecUtil;

/**
 * 为请求添加User-Agent请求头
 */
public final class UserAgentInterceptor implements Interceptor {

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String user_agent = DeviceInfo.getUserAgent(DelegatingConfig.Holder.INSTANCE.getContext());
        // An empty or literal "unknown" agent leaves the request as it is; addHeader appends, so
        // an existing User-Agent header is kept alongside the new one.
        if (!TextUtils.isEmpty(user_agent) && !TextUtils.equals("unknown", user_agent)) {
            user_agent = CodecUtil.formatUserAgent(user_agent);
            request = request.newBuilder().addHeader("User-Agent", user_agent).build();
        }

        if (LabLogger.isDebugEnabled()) {
            LabLogger.warn("NetModuleTag", "request url" + request.url());
        }
        return chain.proceed(request);
    }
}
