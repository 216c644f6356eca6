/*
 * Base of fluent HTTP requests: setters return the concrete subtype R so calls chain, and they
 * collect the URL, params, headers, timeouts, client type and tag for the subclass to send.
 * execute checks the URL and calls enqueue, and results reach the ResultHandler. executeSafely
 * does the same check and returns the blocking executeSync result. deliver and shouldDeliverOnMain
 * decide whether outcomes run on the main looper or on the thread that produced them.
 */
package tv.yixia.net.request;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.URLUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import tv.yixia.app.http.handler.ResultHandler;
import tv.yixia.app.http.parser.Parser;
import tv.yixia.net.response.HttpException;
import tv.yixia.net.response.RawResponse;
import video.yixia.tv.log.Logger2;

/**
 * http请求对象
 *
 * @param <T> 结果类型.
 */
public abstract class RequestBuilder<T, R extends RequestBuilder> {
    /**
     * 1 forces main-thread delivery, -1 forces delivery on the producing thread, and any other
     * value lets clientType decide.
     */
    protected int dispatchMode = 0;
    protected String tag;
    protected int clientType;
    protected String url;
    protected String contentType = "application/json; charset=utf-8";
    protected boolean contentTypeSet = false;
    protected long connectTimeout;
    protected long writeTimeout;
    protected long readTimeout;
    protected final Map<String, Object> params;
    protected final Map<String, String> headers;
    protected int retryCount;
    protected String requestId;
    private ResultHandler<T> callback;
    private Parser<T> cacheCallback;
    private MainHandler mainHandler;

    public RequestBuilder(String urlString) {
        this.url = urlString;
        params = new HashMap<>();
        headers = new HashMap<>();
    }

    public final R setClientType(int clientType) {
        this.clientType = clientType;
        return (R) this;
    }

    public final R setContentType(String contentType) {
        this.contentType = contentType;
        this.contentTypeSet = true;
        return (R) this;
    }

    /**
     * Empty or null keys are dropped; a repeated key replaces the earlier value.
     */
    public final R addParam(String key, int value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        return (R) this;
    }

    public final R addParam(String key, String value) {
        if (!TextUtils.isEmpty(key)) {
            params.put(key, value);
        }
        return (R) this;
    }

    /**
     * newParams must be non-null; its entries replace existing ones that have the same key.
     */
    public final R addParams(Map<String, Object> newParams) {
        if (newParams.size() > 0) {
            params.putAll(newParams);
        }
        return (R) this;
    }

    public void execute(ResultHandler<T> callback) {
        this.callback = callback;
        this.cacheCallback = callback;
        // Only http and https URLs are sent. With logging enabled a bad URL throws at once;
        // otherwise a non-null callback gets an HttpException -1004 on the calling thread, and
        // nothing is sent.
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            if (Logger2.isEnabled()) {
                throw new IllegalArgumentException("NetGo:params invalid");
            } else if (callback != null) {
                HttpException.Builder builder = new HttpException.Builder(-1004);
                builder.message = "NetGo:params invalid";
                HttpException exception = builder.build();
                callback.onFailure(exception);
            }
        } else {
            enqueue();
        }
    }

    final void deliver(final ResultHandler<T> handler, final HttpException exception) {
        // Failures are posted to the main looper or called directly, matching where
        // RequestCallback sends successes.
        if (shouldDeliverOnMain()) {
            getMainHandler().post(new Runnable() {
                @Override
                public final void run() {
                    handler.onFailure(exception);
                }
            });
        } else {
            handler.onFailure(exception);
        }
    }

    public final R setTag(String tag) {
        this.tag = tag;
        return (R) this;
    }

    protected abstract RawResponse executeSync();

    protected abstract void enqueue();

    /**
     * Same URL check as execute, but outside debug builds it returns null instead of reporting an
     * error.
     */
    public RawResponse executeSafely() {
        if (!URLUtil.isHttpsUrl(url) && !URLUtil.isHttpUrl(url)) {
            if (Logger2.isEnabled()) {
                throw new IllegalArgumentException("NetGo:params invalid");
            }
            return null;
        }
        return executeSync();
    }

    protected final ResultHandler<T> getCallback() {
        return callback;
    }

    final boolean shouldDeliverOnMain() {
        if (dispatchMode == 1) {
            return true;
        } else if (dispatchMode == -1) {
            return false;
        } else {
            // With dispatchMode 0, client types 2, 3, 4, 7 and 201 get results on the network
            // thread, and every other type, for example 0, gets them on the main thread.
            return clientType != 3
                    && clientType != 2
                    && clientType != 4
                    && clientType != 7
                    && clientType != 201;
        }
    }

    final Handler getMainHandler() {
        // Created once per request on first use and bound to the main looper, so everything posted
        // to it runs on the UI thread.
        if (mainHandler == null) {
            mainHandler = new MainHandler(this);
        }
        return mainHandler;
    }

    private static final class MainHandler extends Handler {//主线程handler,不会导致泄露
        WeakReference<RequestBuilder> ownerRef;

        MainHandler(RequestBuilder owner) {
            super(Looper.getMainLooper());
            ownerRef = new WeakReference<>(owner);
        }
    }
}
