/*
 * OkHttp interceptor that replaces a JSON request body with an AcosUtil-encrypted octet-stream
 * body for URLs the shared DelegatingConfig marks for encryption. Other requests, and those with
 * empty content or no loaded native library, proceed unchanged.
 */
package tv.yixia.net.client;

import android.text.TextUtils;

import com.lanveto.utils.AcosUtil;
import com.lanveto.utils.NativeLoader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import video.yixia.tv.lab.stream.StreamCloser;

public final class RequestEncryptInterceptor implements Interceptor {

    /**
     * Writes the body into an in-memory buffer and reads it as UTF-8. A null body or any write
     * failure yields an empty string, which intercept treats as nothing to encrypt.
     */
    private static String readBody(final RequestBody body) {
        Buffer buffer = new Buffer();
        String content;
        try {
            if (body != null) {
                body.writeTo(buffer);
                content = buffer.readUtf8();
            } else {
                content = "";
            }
        } catch (Exception e) {
            e.printStackTrace();
            content = "";
        } finally {
            StreamCloser.closeAll(buffer);
        }
        return content;
    }

    @Override
    public final Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // 判断是否需要加密
        if (DelegatingConfig.Holder.INSTANCE.shouldEncrypt(request.url().toString())) {
            // 判断是否为 application/json; charset=utf-8 格式的请求
            RequestBody body = request.body();
            String contentType = body != null && body.contentType() != null ? body.contentType().toString() : "";
            // Exact string match: a plain application/json type without this charset suffix is
            // sent unencrypted.
            if (TextUtils.equals(contentType, "application/json; charset=utf-8")) {
                String content = readBody(body);
                if (!TextUtils.isEmpty(content) && NativeLoader.getInstance().isLoaded()) {
                    byte[] encryptedBytes = AcosUtil.encryption(content);
                    body = RequestBody.create(MediaType.parse("application/octet-stream"), encryptedBytes);
                    // The rebuilt request always uses POST, whatever its original method.
                    request = request.newBuilder()
                            .post(body)
                            .build();
                }
            }
        }
        return chain.proceed(request);
    }
}
