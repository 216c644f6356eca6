/*
 * Provides a factory for POST requests and cancels in-flight OkHttp calls by tag. Cancellation
 * builds a RequestTag from the tag string and client type, looks up the client for that type, and
 * cancels each queued or running call whose request tag equals it.
 */
package tv.yixia.app.http;

import android.text.TextUtils;

import okhttp3.Call;
import okhttp3.OkHttpClient;

import tv.yixia.net.client.DelegatingConfig;
import tv.yixia.net.client.RequestTag;
import tv.yixia.net.request.PostRequest;

public final class HttpRequests {

    public static <T> PostRequest<T> newRequest(String url) {
        return new PostRequest<>(url);
    }

    public static void cancelRequests(String tag, int clientType) {
        // An empty or null tag cancels nothing, so untagged calls are not matched.
        if (TextUtils.isEmpty(tag)) {
            return;
        }
        RequestTag.Builder builder = new RequestTag.Builder();
        builder.code = clientType;
        builder.key = tag;
        RequestTag requestTag = builder.build();

        // If no client is registered for this type, there is nothing to cancel.
        OkHttpClient okHttpClient = DelegatingConfig.Holder.INSTANCE.getClient(clientType);
        if (okHttpClient == null) {
            return;
        }

        // Queued calls are scanned before running ones.
        for (Call call : okHttpClient.dispatcher().queuedCalls()) {
            if (requestTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
        for (Call call : okHttpClient.dispatcher().runningCalls()) {
            if (requestTag.equals(call.request().tag())) {
                call.cancel();
            }
        }
    }
}
