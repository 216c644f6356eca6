/*
 * Defines the handler contract: Parser.parse turns the raw response into T, and the callbacks
 * receive either a typed ApiResponse or an HttpException.
 */
package tv.yixia.app.http.handler;

import tv.yixia.app.http.parser.Parser;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;

public interface ResultHandler<T> extends Parser<T> {
    /**
     * 请求成功之后回调
     *
     * @param apiResponse
     */
    void onSuccess(ApiResponse<T> apiResponse);

    /**
     * 请求异常回调
     *
     * @param e
     */
    void onFailure(HttpException e);
}
