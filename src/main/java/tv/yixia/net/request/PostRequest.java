/*
 * Sends a POST through OkHttp, either blocking through executeSync or asynchronously through
 * enqueue with a RequestCallback. Both paths first switch the body to URL-encoded form when no
 * content type was set explicitly and DelegatingConfig.shouldDecrypt accepts the URL. buildCall
 * then picks the client for clientType, applies per-request timeouts, encodes params or jsonBody,
 * and tags the call with a RequestTag. Transport errors while blocking surface as HttpException
 * -1001; asynchronous outcomes go through RequestCallback.
 */
package tv.yixia.net.request;

import android.text.TextUtils;

import java.io.IOException;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

import tv.yixia.app.http.HttpRequests;
import tv.yixia.net.client.DelegatingConfig;
import tv.yixia.net.client.RequestTag;
import tv.yixia.net.response.HttpException;
import tv.yixia.net.response.RawResponse;

/**
 * POST请求对象
 * @param <T> 结果类型
 */
public final class PostRequest<T> extends RequestBuilder<T, PostRequest<T>> {
    private JSONObject jsonBody;

    public PostRequest(String url) {
        super(url);
    }

    /**
     * Transport errors become an HttpException -1001 with the IOException as its cause; the
     * returned RawResponse wraps a response of any status code.
     */
    private RawResponse executeCall() {
        try {
            Response response = buildCall().execute();
            RawResponse.Builder builder = new RawResponse.Builder();
            builder.response = response;
            return builder.build();
        } catch (IOException e) {
            e.printStackTrace();
            HttpException.Builder builder = new HttpException.Builder(-1001);
            builder.cause = e;
            throw builder.build();
        }
    }

    private Call buildCall() {
        OkHttpClient client = DelegatingConfig.Holder.INSTANCE.getClient(clientType);
        // Only positive timeouts override the shared client. A request with connectTimeout 10 and
        // the other two at 0 gets a derived client with a 10-second connect timeout and the shared
        // client's write and read timeouts.
        if (connectTimeout > 0 || readTimeout > 0 || writeTimeout > 0) {
            OkHttpClient.Builder builder = client.newBuilder();
            if (connectTimeout > 0) {
                builder.connectTimeout(connectTimeout, TimeUnit.SECONDS);
            }
            if (writeTimeout > 0) {
                builder.writeTimeout(writeTimeout, TimeUnit.SECONDS);
            }
            if (readTimeout > 0) {
                builder.readTimeout(readTimeout, TimeUnit.SECONDS);
            }
            client = builder.build();
        }
        RequestBody body;

        if (TextUtils.equals("application/x-www-form-urlencoded", contentType)) {//使用encodedForm
            FormBody.Builder builder = new FormBody.Builder();
            if (params != null && !params.isEmpty()) {
                Set<Map.Entry<String, Object>> entries = params.entrySet();
                for (Map.Entry<String, Object> entry : entries) {
                    // Values are turned into strings by concatenation, so an int 5 is sent as "5"
                    // and a null value as "null".
                    builder.add(entry.getKey(), entry.getValue() + "");
                }
            }

            body = builder.build();
        } else {//使用json
            String jsonBodyStr;
            try {
                // An explicit jsonBody wins over params; if building the JSON fails, the body is
                // sent as "{}" and the request still goes out.
                JSONObject jsonObj = jsonBody != null ? jsonBody : new JSONObject(params);
                jsonBodyStr = jsonObj.toString();
            } catch (Throwable t) {
                t.printStackTrace();
                jsonBodyStr = "{}";
            }

            body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonBodyStr);
        }
        RequestTag.Builder builder = new RequestTag.Builder();
        builder.code = this.clientType;
        builder.key = super.tag;
        // Thrown from buildCall itself, so enqueue throws to the caller instead of reporting
        // through the callback.
        if (this.retryCount < 0 || this.retryCount > 20) {
            //当retryCount<0 or >20时抛异常
            throw new IllegalArgumentException("retry count must be between 0 ~ 20");
        }
        builder.maxRetries = retryCount;
        RequestTag requestTag = builder.build();
        requestTag.tag = requestId;
        // A non-empty tag is passed to HttpRequests.cancelRequests together with the client type
        // before the new call is created.
        if (!TextUtils.isEmpty(tag)) {
            HttpRequests.cancelRequests(tag, this.clientType);
        }
        // Headers.of requires non-null names and values, so every header added must be non-null.
        return client.newCall(new Request.Builder()
                .url(url)
                .post(body)
                .headers(Headers.of(headers))
                .tag(requestTag)
                .build());
    }

    private boolean shouldUseFormEncoding() {
        if (DelegatingConfig.Holder.INSTANCE.shouldDecrypt(url)) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected final RawResponse executeSync() {
        // The switch writes contentType itself, so the builder stays form-encoded for any later
        // call made on it.
        boolean isForm = !contentTypeSet && shouldUseFormEncoding();
        if (isForm) {
            contentType = "application/x-www-form-urlencoded";
        }
        return executeCall();
    }

    @Override
    protected final void enqueue() {
        boolean isForm = !contentTypeSet && shouldUseFormEncoding();
        if (isForm) {
            contentType = "application/x-www-form-urlencoded";
        }
        buildCall().enqueue(new RequestCallback(this));
    }

    /**
     * Marks the content type as explicit, so the form-encoding switch in executeSync and enqueue
     * never applies.
     */
    public final PostRequest<T> setJsonBody(JSONObject jsonObj) {
        this.setContentType("application/json; charset=utf-8");
        this.jsonBody = jsonObj;
        return this;
    }
}
