/*
 * Retries OkHttp requests and moves them between alternate hosts ("DNS points") that
 * DelegatingConfig lists per hostname. Each pass of intercept takes the hottest untried point from
 * findTryPoint, swaps it into the URL and proceeds. Its catch block sorts failures into errors
 * rethrown at once, errors that switch point, and plain retries after a delay, all bounded by a
 * per-request limit. With reporting on, successful bodies pass through readBody and isPrintable,
 * are checked for JSON and update ServerClock, and a non-JSON body switches to the backup point.
 * The winning point's heat is raised, and failures go to reportResult.
 */
package tv.yixia.net.client;

import android.net.Uri;
import android.text.TextUtils;

import com.app.base.time.ServerClock;

import java.io.EOFException;
import java.io.IOException;
import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.Charset;
import java.nio.charset.UnsupportedCharsetException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okhttp3.internal.http.HttpHeaders;

import okio.Buffer;
import okio.BufferedSource;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONObject;

import tv.yixia.common.util.ExceptionUtils;
import tv.yixia.common.util.ThreadPool;
import tv.yixia.net.client.model.DnsPointer;
import tv.yixia.net.client.model.IpUtils;
import video.yixia.tv.log.Logger2;
import video.yixia.tv.lab.net.NetworkUtil;

/**
 * 网络请求的自动重试，失败时可切换到其他DNS点：
 * <ol>
 * <li>连接类错误、503、SSL错误等情况，切换到下一个DNS点重试</li>
 * <li>JsonFormatException，服务端返回的不是Json格式，则切换到备用DNS点</li>
 * </ol>
 */
public final class RetryInterceptor implements Interceptor {
    private final String tag = "RetryIntercept";
    /**
     * Message of the IOException thrown for a non-JSON body; the catch block matches this exact
     * text to end the call rather than retry.
     */
    private final String jsonErrorMessage = "JsonFormatException";
    /**
     * Proxy CONNECT failure text; an IOException with exactly this message is treated as a
     * point-switch error.
     */
    private final String connectErrorMessage = "Unexpected response code for CONNECT: 503";
    /**
     * Lower bound of the 5xx range that is turned into ParseException; the upper bound 599 is
     * written inline.
     */
    private final int serverErrorCode = 500;

    /**
     * Default limit on retryCount for each call; a RequestTag with maxRetries above 0 overrides it
     * for that request.
     */
    private final int maxRetries;
    /**
     * Turns on body reading, the JSON check, server-time updates, the backup-point fallback and
     * failure reporting.
     */
    private final boolean reportEnabled;


    public RetryInterceptor(boolean reportEnabled) {
        // Reporting gives a limit of 3, otherwise 1; with 1, any error that does not switch point
        // is rethrown at once, because retryCount starts at 1 and already reaches the limit.
        this(reportEnabled, reportEnabled ? 3 : 1);
    }

    /**
     * 可以自定制最大重连次数
     */
    private RetryInterceptor(boolean reportEnabled, int maxRetries) {
        this.maxRetries = maxRetries;
        this.reportEnabled = reportEnabled;
    }

    /**
     * Returns the trimmed text body, or null when there is no response or body, the body is
     * compressed, its charset is unsupported, its start is not printable, or Content-Length is 0;
     * an unknown length (-1) is still read.
     */
    private static String readBody(Response response) throws IOException {
        if (response == null) return null;
        ResponseBody responseBody = response.body();
        if (responseBody == null) return null;
        long contentLength = responseBody.contentLength();

        if (!HttpHeaders.hasBody(response)) {
            //不存在内容body
            return null;
        } else if (bodyEncoded(response.headers())) {
            //压缩过的内容暂时不做复杂处理
            return null;
        } else {
            BufferedSource source = responseBody.source();
            // Pulls the whole body into the source's buffer, so the isPrintable check and the read
            // below see all of it.
            source.request(Long.MAX_VALUE); // Buffer the entire body.
            Buffer buffer = source.buffer();

            Charset charset = UTF8;
            MediaType contentType = responseBody.contentType();
            if (contentType != null) {
                try {
                    // Falls back to UTF-8 when the Content-Type has no charset parameter.
                    charset = contentType.charset(UTF8);
                } catch (UnsupportedCharsetException e) {
                    return null;
                }
            }

            if (!isPrintable(buffer)) return null;

            //内容长度不为0才返回
            if (contentLength != 0) {
                // Reads from a clone, so the bytes stay in the source buffer for whoever reads the
                // response body later.
                return buffer.clone().readString(charset).trim();
            }
        }
        return null;
    }

    /**
     * True for any Content-Encoding other than identity, gzip for example, so compressed bodies
     * are never decoded here.
     */
    private static boolean bodyEncoded(Headers headers) {
        String contentEncoding = headers.get("Content-Encoding");
        return contentEncoding != null && !contentEncoding.equalsIgnoreCase("identity");
    }

    private static final Charset UTF8 = Charset.forName("UTF-8");

    /**
     * Samples at most the first 64 bytes and checks up to 16 code points; a control character that
     * is not whitespace, or a UTF-8 sequence cut off inside the sample, marks the body as not
     * text.
     */
    private static boolean isPrintable(Buffer buffer) {
        try {
            Buffer prefix = new Buffer();
            long byteCount = buffer.size() < 64 ? buffer.size() : 64;
            buffer.copyTo(prefix, 0, byteCount);
            for (int i = 0; i < 16; i++) {
                if (prefix.exhausted()) {
                    break;
                }
                int codePoint = prefix.readUtf8CodePoint();
                if (Character.isISOControl(codePoint) && !Character.isWhitespace(codePoint)) {
                    return false;
                }
            }
            return true;
        } catch (EOFException e) {
            return false; // Truncated UTF-8 sequence.
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        // Start time for the whole call, sleeps included; totalUseTimeForNetRequest sums only the
        // time spent inside proceed, across all attempts.
        long taskBeginTime = System.currentTimeMillis();
        //是否能重新尝试
        int retryCount = 1;
        //本地请求时间
        long totalUseTimeForNetRequest = 0;
        Request request = chain.request();
        Object tagObject = request.tag();
        RequestTag requestTag = tagObject instanceof RequestTag ? (RequestTag) tagObject : null;
        String tagStr = requestTag == null ? "" : requestTag.tag;
        //从Request.tag中，获取是否同过代码方式设置了最大自动重试次数
        int currentRequestMaxAllowRetryCount = (requestTag != null && requestTag.maxRetries > 0) ? requestTag.maxRetries : this.maxRetries;
        // hostname stays the original name and keys every DnsPointer lookup, while urlPrefix
        // follows whichever point was swapped in last.
        URL url = request.url().url();
        String currentRequestURL = url.toString();
        String hostname = url.getHost();
        String urlPrefix = url.getProtocol() + "://" + hostname;
        // Points used by this call, in order of use; it keeps findTryPoint from picking a point
        // twice and caps switching at the configured point count.
        List<DnsPointer> tryPoints = new ArrayList<DnsPointer>();

        //debug log 输出单次请求url
        if (Logger2.isEnabled()) {
            Logger2.d(tag, tagStr + " " + "request begin: " + "request url:" + currentRequestURL);
            //debug log 输出最大重试次数
            Logger2.d(tag, tagStr + " " + "current_request_MaxAllowRetryCount: " + currentRequestMaxAllowRetryCount);
        }

        Response response = null;
        String failMessage = null;

        String responseBody = null;
        //响应码 okhttp3.Response#code
        int responseCode = 0;

        // Set by the first timeout-driven point switch, so a second timeout at the same retry
        // count ends the call.
        boolean isRetryTimeOutRequest = false;

        DnsPointer currentDnsPoint = null;

        //最终抛出的异常是否因权限被拒绝
        boolean permissionDenied = false;

        try {
            // Hard cap of 25 passes, whatever the retry limit.
            for (int index = 1; index <= 25; index++) {
                if (Logger2.isEnabled()) {
                    Logger2.d(tag, tagStr + " " + "enter net request while function : " + index);
                }

                // currentDnsPoint is null on the first pass and after a point-switch error; after
                // a non-JSON body it is already set to the backup point.
                if (currentDnsPoint == null) {
                    currentDnsPoint = findTryPoint(hostname, tryPoints);
                }

                if (currentDnsPoint != null) {
                    if (!tryPoints.contains(currentDnsPoint)) {
                        tryPoints.add(currentDnsPoint);
                    }
                    // Replaces the first match of the current scheme-and-host prefix with the
                    // point's host string; updating urlPrefix lets the next switch replace this
                    // point's prefix.
                    currentRequestURL = currentRequestURL.replaceFirst(urlPrefix, currentDnsPoint.host);
                    urlPrefix = currentDnsPoint.host;
                    request = request.newBuilder().url(currentRequestURL).build();
                }

                if (Logger2.isEnabled()) {
                    // Logged count is the points used plus retryCount minus 2, so the first
                    // attempt through one point logs 0.
                    Logger2.d(tag, tagStr + " " + "request execute, retryCount:" + (tryPoints.size() + retryCount - 2) + ", url: " + currentRequestURL);
                }

                long netRequestStart_time = System.currentTimeMillis();
                try {
                    //请求抛出异常时响应码记为0
                    responseCode = 0;
                    //网络请求，获取网络数据
                    response = chain.proceed(request);

                    // Only a positive difference is added, so a zero or backward clock reading
                    // adds nothing.
                    long tempConsume = System.currentTimeMillis() - netRequestStart_time;
                    if (tempConsume > 0) {
                        totalUseTimeForNetRequest += tempConsume;
                    }


                    // responseCode stays 0 when proceed throws, and the finally block reads 0 as a
                    // network failure.
                    responseCode = response == null ? 0 : response.code();

                    //debug log 输出取到的响应码 responseCode
                    if (Logger2.isEnabled()) {
                        Logger2.d(tag, tagStr + " " + "request responseCode: " + responseCode);
                    }

                    //判断请求是否失败，非成功的响应都按失败处理，需要进一步判断是否需要切换IP重试
                    if (response == null || !response.isSuccessful()) {
                        // A failed response is not returned: close it to release its connection.
                        if (response != null) response.close();
                        //4xx错误
                        if (responseCode >= 400 && responseCode <= 499) {
                            //ParseException 是为了区分网络失败以及服务器错误
                            throw new ParseException(responseCode);
                        }

                        //5xx也是服务器错误
                        if (responseCode >= serverErrorCode && responseCode <= 599) {
                            //ParseException 是为了区分网络失败以及服务器错误
                            throw new ParseException(responseCode);
                        }

                        //其他非成功的响应码
                        throw new IOException("unexpected status code: " + responseCode);
                    } else if (reportEnabled) {
                        // The body is read and checked only with reporting on; otherwise any
                        // successful response is accepted as it is.
                        responseBody = readBody(response);

                        boolean isJson = false;
                        try {
                            // Any parse failure, whatever exception it raises, is caught below and
                            // leaves isJson false.
                            JSONObject object = new JSONObject(responseBody);
                            isJson = true;
                            //从返回内容中读取服务器时间
                            if (!DelegatingToggle.Holder.INSTANCE.isEnabled()) {
                                // Server time comes from time, then _t, then ts, and the first
                                // nonzero value wins; if none is present, 0 is still passed to
                                // ServerClock.update.
                                long serverTime = object.optLong("time", 0);
                                if (serverTime == 0) {
                                    serverTime = object.optLong("_t", 0);
                                }
                                if (serverTime == 0) {
                                    serverTime = object.optLong("ts", 0);
                                }
                                ServerClock.update(serverTime);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                        //返回内容不是Json，切换到备用DNS点
                        if (!isJson) {
                            // A body that is not JSON is not returned: close the response to
                            // release its connection.
                            response.close();
                            if (Logger2.isEnabled()) {
                                Logger2.d(tag, tagStr + " " + "request content not json");
                            }
                            // Only the first point marked backup is used; if it was already tried
                            // the call ends with the JSON error, otherwise it becomes the next
                            // point and continue skips the sleep and the retryCount changes.
                            List<DnsPointer> dnsPoints = DelegatingConfig.Holder.INSTANCE.getDnsPoints(hostname);
                            DnsPointer backupPoint = null;
                            if (dnsPoints != null) {
                                for (DnsPointer point : dnsPoints) {
                                    if (point != null && point.backup) {
                                        if (tryPoints.contains(point)) {
                                            throw new IOException(jsonErrorMessage);
                                        }
                                        reportFallback();
                                        backupPoint = point;
                                        break;
                                    }
                                }
                            }
                            if (backupPoint != null) {
                                currentDnsPoint = backupPoint;
                                continue;
                            }
                            throw new IOException(jsonErrorMessage);
                        }
                    }

                    //执行到此，说明这个point是可用的，更新其热度
                    markLastTryPoint(tryPoints);
                    // Success ends the loop; the last entry in tryPoints is the point that served
                    // this response.
                    break;
                } catch (Exception e) {
                    // Checks run in a fixed order: no network, cancellation, the JSON error, a
                    // non-503 server error and permission denial each end the call before the
                    // retry decision.
                    long tempConsume2 = System.currentTimeMillis() - netRequestStart_time;
                    if (tempConsume2 > 0) {
                        totalUseTimeForNetRequest += tempConsume2;
                    }
                    //判断网络是否可用，如果当前网络不可用，设置的最大重试数，无意义。
                    boolean isNetAvailable = NetworkUtil.isNetworkAvailable(DelegatingConfig.Holder.INSTANCE.getContext());
                    // With no network the original exception is rethrown unchanged, since retrying
                    // or switching point could not help.
                    if (!isNetAvailable) {
                        if (Logger2.isEnabled()) {
                            Logger2.d(tag, tagStr + " " + "no internet, don't bother retrying request");
                        }
                        throw e;
                    }

                    //请求被取消，不进行重试，交给上游处理
                    if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                        if (Logger2.isEnabled()) {
                            Logger2.d(tag, tagStr + " " + "request canceled, do not retry");
                        }

                        throw e;
                    }

                    //可能从服务器返回的数据是有问题，不用重试
                    if (TextUtils.equals(e.getMessage(), jsonErrorMessage)) {
                        throw e;
                    }

                    //服务器错误（503除外），直接返回
                    if (e instanceof ParseException && responseCode != 503) {
                        if (Logger2.isEnabled()) {
                            Logger2.d(tag, tagStr + " " + "server error, do not retry");
                        }
                        throw e;
                    }

                    //权限被拒绝，直接返回
                    permissionDenied = ExceptionUtils.isPermissionDenied(e);
                    // Permission errors are rethrown as a ParseException that wraps the cause, and
                    // permissionDenied keeps them out of the failure report.
                    if (permissionDenied) {
                        if (reportEnabled) {
                            DelegatingToggle toggle = DelegatingToggle.Holder.INSTANCE;
                        }
                        throw new ParseException("Permission denied", e);
                    }

                    //连接类错误、503、SSL错误等，需要切换DNS点重试
                    boolean shouldRetry = (e instanceof ConnectTimeoutException
                            || e instanceof UnknownHostException
                            || e instanceof ConnectException
                            || e instanceof MalformedURLException
                            || (e instanceof IOException && TextUtils.equals(e.getMessage(), connectErrorMessage))
                            || (e instanceof ParseException && responseCode == 503)
                            || ((e instanceof SocketTimeoutException) && retryCount == currentRequestMaxAllowRetryCount - 1)
                            || ExceptionUtils.isSslError(e));

                    //读取超时，则只重试一次
                    if (shouldRetry && (e instanceof SocketTimeoutException) && retryCount == currentRequestMaxAllowRetryCount - 1) {
                        // A read timeout counts as a point-switch error only when retryCount
                        // equals the limit minus 1, and only once per call: with limit 3 the first
                        // timeout retries the same point, the second switches point, and the third
                        // ends the call.
                        if (isRetryTimeOutRequest) {
                            throw e;
                        }
                        isRetryTimeOutRequest = true;
                    }


                    if (shouldRetry) {
                        // Switching needs the hostname's point list and fewer points used than it
                        // holds; otherwise the error is rethrown.
                        reportFallback();

                        List<DnsPointer> dnsPoints = DelegatingConfig.Holder.INSTANCE.getDnsPoints(hostname);
                        if (!(dnsPoints != null && tryPoints.size() < dnsPoints.size())) {
                            throw e;
                        }
                        // This decrement cancels the increment after the sleep, so a point switch
                        // does not use up retryCount; the sleep before the new point is then
                        // (retryCount-1)*500 ms, which is 0 ms on the first switch.
                        retryCount--;
                        //下次重试时重新选择DNS点
                        currentDnsPoint = null;
                        if (Logger2.isEnabled()) {
                            Logger2.d(tag, tagStr + " " + "change dns");
                        }
                    }


                    //如果重试次数已经超过了最大自动重试次数，直接跳出
                    if (retryCount >= currentRequestMaxAllowRetryCount) {
                        throw e;
                    }

                    if (Logger2.isEnabled()) {
                        Logger2.d(tag, tagStr + " " + "sleep and wait try again, sleep time : " + 500 * retryCount);
                    }

                    //阻塞等待再重试
                    try {
                        // Backoff grows with retryCount: with limit 3 and no switches, attempts
                        // are 500 ms then 1000 ms apart, and the third failure is rethrown by the
                        // limit check above.
                        Thread.sleep(retryCount * 500);
                    } catch (InterruptedException interrupted) {
                        // Wrapped so the outer catch can tell an interrupt apart and skip
                        // reporting it; the flag is set again for the caller.
                        Thread.currentThread().interrupt();
                        throw new IOException(interrupted);
                    }
                    retryCount++;
                }
            }
        } catch (Exception e) {
            // Interrupts and cancellations clear failMessage; other failures keep their toString
            // unless they were permission errors.
            if (e instanceof IOException && e.getCause() instanceof InterruptedException) {
                failMessage = null;
                if (Logger2.isEnabled()) {
                    Logger2.d(tag, tagStr + " " + "ignore InterruptedException");
                }
            } else if ("Canceled".equalsIgnoreCase(e.getMessage())) {
                failMessage = null;
                if (Logger2.isEnabled()) {
                    Logger2.d(tag, tagStr + " " + "ignore CancelException");
                }
            } else {
                failMessage = !permissionDenied ? e.toString() : null;
            }
            throw e;
        } finally {
            long taskEndTime = System.currentTimeMillis();
            long useTotalTime = taskEndTime - taskBeginTime;
            // Attempts are retryCount-1 plus points used minus 1; success on the first try through
            // one point gives 0, and two point switches plus one plain retry give 3.
            int totalAttemptCount = retryCount - 1 + tryPoints.size() - 1;

            //debug Log 输出整个过程都花费了多长时间
            if (Logger2.isEnabled()) {
                Logger2.i(tag, tagStr + " " + "attemptCount = " + totalAttemptCount + "; errorInfo = " + failMessage + "; url = " + currentRequestURL + ";" + " tryPointSize = " + tryPoints.size() + "; totalUseTimeForNetRequest = " + totalUseTimeForNetRequest + "; useTotalTime = " + useTotalTime);
            }

            // Only failures are reported: failMessage stays null on success, interrupt,
            // cancellation and permission denial.
            if (reportEnabled && !TextUtils.isEmpty(failMessage)) {
                reportResult(currentRequestURL, totalUseTimeForNetRequest, tagStr, totalAttemptCount, responseBody, failMessage);
            }

            //responseCode == 0 认为是网络请求已经失败
            if (responseCode == 0) {
                if (Logger2.isEnabled()) {
                    Logger2.d(tag, tagStr + " " + "net request fail,try check network");
                }
                DelegatingToggle toggle = DelegatingToggle.Holder.INSTANCE;
            }

            //打印请求结束
            if (Logger2.isEnabled()) {
                Logger2.d(tag, tagStr + " " + "request finish: " + "request url:" + currentRequestURL);
            }
        }


        // Only a successful response reaches this line, and with reporting on it has also passed
        // the JSON check.
        return response;
    }

    /**
     * Picks the configured point with the highest hot that is not yet in tryPoints, and ties keep
     * the earlier point, so untried hot values 2, 5, 5 pick the first 5. Returns null for an empty
     * hostname or no configured points, and the request then keeps its URL.
     */
    private static DnsPointer findTryPoint(String hostname, List<DnsPointer> tryPoints) {
        if (TextUtils.isEmpty(hostname)) return null;
        List<DnsPointer> findPointer = DelegatingConfig.Holder.INSTANCE.getDnsPoints(hostname);
        if (findPointer == null || findPointer.isEmpty()) return null;
        DnsPointer curTryPoint = null;
        for (DnsPointer point : findPointer) {
            boolean alreadyTried = false;
            for (DnsPointer tryPoint : tryPoints) {
                if (point.equals(tryPoint)) {
                    alreadyTried = true;
                    break;
                }
            }
            if (alreadyTried) continue;

            //取第一个，或者热度更高的
            if (curTryPoint == null || curTryPoint.hot < point.hot) {
                curTryPoint = point;
            }
        }
        return curTryPoint;
    }

    private void reportFallback() {
        if (reportEnabled) {
            DelegatingToggle toggle = DelegatingToggle.Holder.INSTANCE;
        }
    }

    /**
     * For a host that is already an IP address it returns early; for a hostname,
     * IpUtils.resolveHostIp runs on the shared thread pool, so the interceptor thread does not
     * wait for it.
     */
    private void reportResult(final String url, final long consume,
                              final String tag, final int retries,
                              final String log, final String errorInfo) {
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        if (IpUtils.isIpAddress(host)) {
            DelegatingToggle toggle = DelegatingToggle.Holder.INSTANCE;
            return;
        }

        ThreadPool.Holder.instance.executor.submit(new Runnable() {
            @Override
            public void run() {
                IpUtils.resolveHostIp(url);
                DelegatingToggle toggle = DelegatingToggle.Holder.INSTANCE;
            }
        });
    }

    /**
     * Updates the hot value, which findTryPoint ranks by, of the most recently added point, which
     * on success is the one that served the request; with no point used it does nothing.
     */
    private static void markLastTryPoint(List<DnsPointer> tryPoints) {
        DnsPointer lastPoint = tryPoints.isEmpty() ? null : tryPoints.get(tryPoints.size() - 1);
        if (lastPoint != null) {
            lastPoint.updateHot();
            if (Logger2.isEnabled()) Logger2.w("RetryIntercept", "update " + lastPoint);
        }
    }
}
