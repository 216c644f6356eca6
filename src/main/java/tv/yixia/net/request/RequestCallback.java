/*
 * Receives OkHttp's asynchronous outcome for a PostRequest and turns it into ResultHandler calls.
 * Transport errors become HttpException -1001. A response is parsed by the handler itself and
 * wrapped in an ApiResponse, and errors while parsing become -1002. Every delivery follows the
 * request's shouldDeliverOnMain choice.
 */
package tv.yixia.net.request;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import tv.yixia.app.http.handler.ResultHandler;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;
import tv.yixia.net.response.RawResponse;

/**
 * Bridges OkHttp callbacks to the request's ResultHandler; with a null handler a response is only
 * closed.
 */
final class RequestCallback implements Callback {
    final PostRequest request;

    RequestCallback(PostRequest request) {
        this.request = request;
    }

    @Override
    public final void onFailure(Call call, IOException e) {
        // With no handler the IO error is dropped silently.
        ResultHandler handler = request.getCallback();
        if (handler != null) {
            HttpException.Builder builder = new HttpException.Builder(-1001);
            builder.cause = e;
            HttpException ex = builder.build();
            request.deliver(handler, ex);
        }
    }

    @Override
    public final void onResponse(Call call, Response response) {
        RawResponse.Builder builder = new RawResponse.Builder();
        builder.response = response;
        RawResponse rawResponse = builder.build();
        ResultHandler handler = request.getCallback();
        if (handler != null) {
            ApiResponse apiResponse = null;
            try {
                // parse runs on the OkHttp callback thread whatever the dispatch mode; only
                // onSuccess may move to the main thread.
                Object resultObj = handler.parse(rawResponse);
                ApiResponse.Builder builder1 = new ApiResponse.Builder();
                builder1.body = resultObj;
                builder1.rawResponse = rawResponse;
                apiResponse = new ApiResponse(builder1, (byte) 0);
                if (request.shouldDeliverOnMain()) {
                    // Returning here skips the direct onSuccess call below. An exception inside
                    // the posted runnable happens later on the main thread and is not caught here.
                    request.getMainHandler().post(new DeliverRunnable(request, handler, apiResponse));
                    return;
                }
                handler.onSuccess(apiResponse);
            } catch (Exception e) {
                e.printStackTrace();
                // A throw from onSuccess itself is no failure of the request: the handler has its
                // result already.
                if (apiResponse != null) {
                    return;
                }
                // Only errors raised before apiResponse exists, that is from parse or the
                // wrapping, reach this point and are reported as -1002.
                HttpException.Builder builder1 = new HttpException.Builder(-1002);
                builder1.cause = e;
                HttpException httpException = builder1.build();
                request.deliver(handler, httpException);
            }
        } else {
            rawResponse.close();
        }
    }
}
