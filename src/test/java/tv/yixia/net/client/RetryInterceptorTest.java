/*
 * Puts RetryInterceptor in front of a fake server interceptor that answers without calling
 * proceed, so no network is used, and checks how two failures reach the caller. A 500 must surface
 * as ParseException with its body closed. An IOException thrown while the thread is interrupted
 * must stay an IOException, with the interrupt flag kept.
 */
package tv.yixia.net.client;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;

@RunWith(RobolectricTestRunner.class)
public class RetryInterceptorTest {

    private static Request request(int maxRetries) {
        RequestTag.Builder tag = new RequestTag.Builder();
        tag.maxRetries = maxRetries;
        return new Request.Builder().url("http://api.example.com/config").tag(tag.build()).build();
    }

    private static OkHttpClient client(Interceptor server) {
        // Order matters: interceptors run in the order they are added, so RetryInterceptor wraps
        // the server and sees each of its answers or exceptions.
        return new OkHttpClient.Builder().addInterceptor(new RetryInterceptor(false)).addInterceptor(server).build();
    }

    @Test
    public void aServerErrorClosesItsResponse() throws Exception {
        // An array, because the anonymous body can only capture effectively final locals.
        final boolean[] closed = {false};
        final Buffer text = new Buffer().writeUtf8("server error");
        final ResponseBody body = new ResponseBody() {
            @Override public MediaType contentType() { return null; }
            @Override public long contentLength() { return text.size(); }
            @Override public BufferedSource source() { return text; }
            @Override public void close() { closed[0] = true; }
        };
        Interceptor server = chain -> new Response.Builder().request(chain.request())
                .protocol(Protocol.HTTP_1_1).code(500).message("Internal Server Error").body(body).build();
        try {
            client(server).newCall(request(0)).execute();
            fail("a 500 came back as a response");
        } catch (ParseException expected) {
        }
        assertTrue("the 500 response was left open", closed[0]);
    }

    @Test
    public void anInterruptDuringTheBackOffEndsInAnIOExceptionAndKeepsTheFlag() {
        Interceptor server = chain -> {
            // The flag is set before the failure, so with maxRetries 2 any wait before a retry
            // meets an already interrupted thread.
            Thread.currentThread().interrupt();
            throw new IOException("connection reset");
        };
        try {
            client(server).newCall(request(2)).execute();
            fail("the failed request came back as a response");
        } catch (IOException expected) {
        }
        // Thread.interrupted reads and clears the flag, so the test thread is also left
        // uninterrupted.
        assertTrue("the interrupt flag was cleared", Thread.interrupted());
    }
}
