/*
 * Builds and posts ad and custom statistics. getCommonInfo turns DeviceParams.buildCommonParams
 * into the "common" object. reportAdShow and reportAdClick flatten an AdInfoModel into a
 * parameters object under an eventId. sendStatistics wraps that as {"params":...,"common":...} and
 * posts it asynchronously to the ad log endpoint, saving the payload with invokeType 8 if the post
 * fails. sendEvent instead hands a plain event to Logger2. Every post needs an application
 * context: without one getCommonInfo returns null and the event is dropped.
 */
package tv.yixia.gamesdkad.deliver;

import android.content.Context;
import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.app.logger.Logger2;
import com.d.a.a.AppContext;
import com.data.local.db.model.AdInfoModel;
import com.message.db.StatisticsDeliverModel;
import com.sdk.common.time.TimeProvider;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import tv.yixia.app.http.HttpRequests;
import tv.yixia.app.http.handler.ObjectResultHandler;
import tv.yixia.app.http.params.DeviceParams;
import tv.yixia.net.response.ApiResponse;
import tv.yixia.net.response.HttpException;
import tv.yixia.gamesdkad.network.ApiUrls;
import video.yixia.tv.lab.log.LabLogger;

public final class StatisticsDeliver {

    /**
     * @return 获取公参
     */
    public static JSONObject getCommonInfo() {
        // Returns null when the application context is not yet set; the callers in this code,
        // sendStatistics and AppLifeTracker, treat null as "do not send".
        final Context appContext = AppContext.getContext();
        if (appContext == null) {
            return null;
        }
        Map<String, Object> commonMap = DeviceParams.buildCommonParams();
        final JSONObject result = new JSONObject(commonMap);
        if (LabLogger.isEnabled()) {
            LabLogger.info("StatisticsDeliver", "result = " + result);
        }
        return result;
    }

    public static void reportAdShow(int startType, AdInfoModel model) {
        // The view time is written back into the model, so a later reportAdClick on the same model
        // reports this same viewTime next to its own clickTime.
        model.setViewTime(TimeProvider.getCurrentTime());
        Map<String, Object> localMap = new HashMap<>();
        // viewId is left out entirely when it is null or empty, rather than sent as an empty
        // value.
        if (!TextUtils.isEmpty(model.getViewId())) {
            localMap.put("viewId", model.getViewId());
        }
        localMap.put("viewTime", model.getViewTime());
        localMap.put("appId", model.getAppId());
        localMap.put("pid", model.getPid());
        localMap.put("pidType", model.getPidType());
        localMap.put("master", model.getMaster());
        localMap.put("desc", model.getDesc());
        // The same desc value is sent under both desc and posDesc.
        localMap.put("posDesc", model.getDesc());
        localMap.put("posName", model.getPosName());
        localMap.put("posid", model.getPosId());
        localMap.put("position", model.getPosition());
        // A negative startType leaves the key out, so passing -1 omits it from the event.
        if (startType >= 0) {
            localMap.put("startType", startType);
        }
        // Fixed at -1 for every show event.
        localMap.put("watchType", -1);
        final JSONObject jsonObject = new JSONObject(localMap);
        if (LabLogger.isEnabled()) {
            LabLogger.debug("StatisticsDeliver", "sendAdClientShowStatistics parameters = " + jsonObject.toString());
        }
        final Map<String, Object> eventParamMap = new ArrayMap<>();
        eventParamMap.put("eventId", "event_ad_client_show");
        eventParamMap.put("parameters", jsonObject);
        StatisticsDeliver.sendStatistics(eventParamMap);
    }

    public static void reportAdClick(int startType, AdInfoModel model, int clickType, int clickInfo) {
        Map<String, Object> localMap = new HashMap<>();
        if (!TextUtils.isEmpty(model.getViewId())) {
            localMap.put("viewId", model.getViewId());
        }
        localMap.put("viewTime", model.getViewTime());
        // Click time is taken now, while viewTime comes from the model as set by reportAdShow; a
        // model that was never shown sends whatever viewTime it already holds.
        localMap.put("clickTime", TimeProvider.getCurrentTime());
        localMap.put("clickType", clickType);
        localMap.put("clickInfo", clickInfo);
        localMap.put("appId", model.getAppId());
        localMap.put("pid", model.getPid());
        localMap.put("pidType", model.getPidType());
        localMap.put("master", model.getMaster());
        localMap.put("desc", model.getDesc());
        localMap.put("posDesc", model.getDesc());
        localMap.put("posName", model.getPosName());
        localMap.put("position", model.getPosition());
        String extendFeed = null;
        if (!TextUtils.isEmpty(extendFeed)) {
            localMap.put("pcId", extendFeed);
        }
        localMap.put("posid", model.getPosId());
        localMap.put("ssp", model.getSsp());
        if (startType >= 0) {
            localMap.put("startType", startType);
        }
        final JSONObject jsonObject = new JSONObject(localMap);
        if (LabLogger.isEnabled()) {
            LabLogger.debug("StatisticsDeliver", "sendAdClickEventStatistics parameters = " + jsonObject.toString());
        }
        final Map<String, Object> eventParamMap = new ArrayMap<>();
        eventParamMap.put("eventId", "event_ad_client_click");
        eventParamMap.put("parameters", jsonObject);
        StatisticsDeliver.sendStatistics(eventParamMap);
    }

    public static void sendEvent(String eventId, Map<String, String> parameters) {
        // Events reach Logger2 only while debug logging is off; while it is on, they are dropped
        // here.
        if (!Logger2.isDebugLog()) {
            Logger2.logEvent(eventId, parameters);
        }
    }

    public static void sendStatistics(Map<String, Object> eventParamMap) {
        final JSONObject common = getCommonInfo();
        if (common == null) {
            return;
        }
        // The map is converted as is, so the "parameters" JSONObject stays a nested object rather
        // than becoming a string.
        final JSONObject params = new JSONObject(eventParamMap);
        final JSONObject payload = new JSONObject();
        try {
            payload.put("params", params);
            payload.put("common", common);
        } catch (final JSONException ex) {
            ex.printStackTrace();
        }
        HttpRequests.newRequest(ApiUrls.LogUrls.adTpLogEventUrl)
                .setJsonBody(payload)
                .setClientType(4)
                .execute(new ObjectResultHandler() {
                    @Override
                    public void onFailure(HttpException exception) {
                        // A failed post is kept as the payload JSON with invokeType 8, apart from
                        // the exit (4) and EventPostHandler (3) records.
                        StatisticsDeliverModel model = new StatisticsDeliverModel();
                        model.content = payload.toString();
                        model.invokeType = 8;
                        try {
                            model.save();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onSuccess(ApiResponse<String> response) {
                        if (LabLogger.isEnabled()) {
                            LabLogger.debug("netResponse", response.body);
                        }
                    }
                });
    }
}
