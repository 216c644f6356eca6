/*
 * Carries a parsed response onto the main thread: RequestCallback posts it to the request's
 * main-thread handler, and run passes the response to the handler's onSuccess.
 */
package tv.yixia.net.request;

import tv.yixia.app.http.handler.ResultHandler;
import tv.yixia.net.response.ApiResponse;

final class DeliverRunnable implements Runnable {
    final ResultHandler handler;
    final ApiResponse apiResponse;
    final RequestBuilder request;

    DeliverRunnable(RequestBuilder request, ResultHandler handler, ApiResponse apiResponse) {
        this.request = request;
        this.handler = handler;
        this.apiResponse = apiResponse;
    }

    @Override
    public final void run() {
        handler.onSuccess(apiResponse);
    }
}
