/*
 * OkHttp interceptor that sends the request first and then looks at the response. If the response
 * body is declared as octet-stream and the native library is loaded, it reads the whole body,
 * decrypts it with AcosUtil and swaps in a body holding the decrypted text. Otherwise the response
 * passes through untouched.
 */
package tv.yixia.net.client;

import android.text.TextUtils;

import com.lanveto.utils.AcosUtil;
import com.lanveto.utils.NativeLoader;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import video.yixia.tv.log.Logger2;

public final class ResponseDecryptInterceptor implements Interceptor {

    @Override
    public final Response intercept(final Chain chain) throws IOException {
        Request request = chain.request();
        Response response = chain.proceed(request);
        // 仅响应必须是 application/octet-stream 格式的， 才会进行解密
        if (response.body() != null && response.body().contentType() != null
                && TextUtils.equals(response.body().contentType().toString(), "application/octet-stream")) {
            if (NativeLoader.getInstance().isLoaded()) {
                // bytes() reads the entire body into memory and consumes it, so both branches
                // below must attach a replacement body.
                byte[] bytes = response.body().bytes();
                if (bytes != null && bytes.length > 0) {
                    if (Logger2.isEnabled()) {
                        Logger2.d("ResponseInterceptor", "before AcosUtil.decrypt");
                    }
                    String text = AcosUtil.decrypt(bytes);
                    if (Logger2.isEnabled()) {
                        Logger2.d("ResponseInterceptor", "content = " + text);
                    }
                    // The new body is built from the decrypted text rather than the original bytes
                    // and keeps the original content type.
                    ResponseBody body = ResponseBody.create(response.body().contentType(), text);
                    response = response.newBuilder()
                            .body(body)
                            .build();
                } else {
                    // The original body is consumed: an empty one is handed on as a fresh body.
                    response = response.newBuilder()
                            .body(ResponseBody.create(response.body().contentType(), bytes))
                            .build();
                }
            }
        }
        return response;
    }
}
