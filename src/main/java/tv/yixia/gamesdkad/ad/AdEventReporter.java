/*
 * Turns ad slot data into statistics events. The one-argument dispatch sends a request event. The
 * varargs dispatch sends a response event that also carries an error code and message. Both build
 * the same parameters from the slot fields filled by AbstractAdManager.toReportInfo, wrap them in
 * a JSONObject, and pass an eventId and parameters map to StatisticsDeliver.sendStatistics.
 */
package tv.yixia.gamesdkad.ad;

import android.support.v4.util.ArrayMap;
import android.text.TextUtils;

import com.lanveto.plugin.Callbacks;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

import tv.yixia.gamesdkad.deliver.StatisticsDeliver;

public final class AdEventReporter implements Callbacks.Dispatcher {

    @Override
    public final void dispatch(Callbacks.AdSlot2 originSlot) {
        Map<String, Object> content = new HashMap<>();
        content.put("sdkAd", 1);
        content.put("appId", originSlot.key);
        content.put("pid", originSlot.url);
        content.put("posid", originSlot.priority);
        content.put("position", originSlot.weight);
        // viewId is added only for a non-empty tag, so a slot without a view id sends no viewId
        // key at all.
        if (!TextUtils.isEmpty(originSlot.tag)) {
            content.put("viewId", originSlot.tag);
        }
        JSONObject parameters = new JSONObject(content);
        ArrayMap<String, Object> info = new ArrayMap<>();
        info.put("eventId", "event_ad_sdk_request");
        info.put("parameters", parameters);
        StatisticsDeliver.sendStatistics(info);
    }

    @Override
    public final void dispatch(Callbacks.AdSlot2 originSlot, Object... args) {
        // args must hold an Integer at index 0 and a String at index 1. Fewer arguments throw an
        // index exception, and a null or mistyped code fails the int cast.
        final int errorCode = (int) args[0];
        final String errorInfo = (String) args[1];
        Map<String, Object> content = new HashMap<>();
        content.put("sdkAd", 1);
        content.put("appId", originSlot.key);
        content.put("pid", originSlot.url);
        content.put("posid", originSlot.priority);
        content.put("position", originSlot.weight);
        if (!TextUtils.isEmpty(originSlot.tag)) {
            content.put("viewId", originSlot.tag);
        }
        content.put("code", errorCode);
        content.put("errorInfo", errorInfo);
        JSONObject parameters = new JSONObject(content);
        ArrayMap<String, Object> info = new ArrayMap<>();
        info.put("eventId", "event_ad_sdk_response");
        info.put("parameters", parameters);
        StatisticsDeliver.sendStatistics(info);
    }
}
