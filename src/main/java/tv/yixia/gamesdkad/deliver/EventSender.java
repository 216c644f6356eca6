/*
 * Implements LogTransport in two steps. getExtraParams tags each serialized batch with a timestamp
 * and a request id derived from its text. upload posts a JSON array of events to the collect
 * endpoint, wrapped as {"params":{"event":[...]},"common":{...}}. upload returns whether the
 * server answered with a successful HTTP status, so the caller learns the outcome from the return
 * value rather than from a callback.
 */
package tv.yixia.gamesdkad.deliver;

import android.content.Context;

import com.app.logger.LogTransport;
import com.d.a.a.AppContext;
import com.sdk.common.time.TimeProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import tv.yixia.app.http.HttpRequests;
import tv.yixia.app.http.params.DeviceParams;
import tv.yixia.net.response.RawResponse;
import tv.yixia.gamesdkad.network.ApiUrls;
import tv.yixia.gamesdkad.util.RequestId;
import video.yixia.tv.lab.stream.StreamCloser;

public final class EventSender implements LogTransport {

    /**
     * 获取额外添加的参数
     *
     * @param jsonString 要传输的数据
     */
    @Override
    public final Map<String, String> getExtraParams(String jsonString) {
        Map<String, String> map = new HashMap<>();
        map.put("_t", TimeProvider.getTimestamp() + "");
        map.put("_uniqueId", RequestId.createRequestId(jsonString));
        return map;
    }

    /**
     * 上传到服务器
     * 返回的结果只要对于发送成功就可以
     *
     * @param jsonArray 要上传的JSON数组
     */
    @Override
    public final boolean upload(JSONArray jsonArray) {
        // A null or empty batch, or a missing app context, returns false without any request.
        if (jsonArray == null || jsonArray.length() == 0) {
            return false;
        }
        final Context appContext = AppContext.getContext();
        if (appContext == null) {
            return false;
        }
        Map<String, Object> common = DeviceParams.buildCommonParams();
        JSONObject commonParams = new JSONObject(common);
        JSONObject sendParam = new JSONObject();
        try {
            JSONObject params = new JSONObject();
            params.put("event", jsonArray);
            sendParam.put("params", params);
            sendParam.put("common", commonParams);
        } catch (Exception e) {
            e.printStackTrace();
            // If the body cannot be assembled, this returns true, not false, and no request is
            // made.
            return true;
        }
        RawResponse resp = null;
        boolean success = false;
        try {
            // executeSafely hands back the raw response directly, so the outcome is known before
            // upload returns.
            resp = HttpRequests.newRequest(ApiUrls.ApiPaths.collectEventUrl)
                    .setClientType(4)
                    .setJsonBody(sendParam)
                    .executeSafely();
            if (resp.response != null) {
                success = resp.response.isSuccessful();
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The raw response is closed in every case, including when resp is still null after an
            // exception.
            StreamCloser.closeQuietly(resp);
        }
        return success;
    }
}
