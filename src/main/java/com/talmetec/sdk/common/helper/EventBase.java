/*
 * Collects option flags and event values in one JSONObject. Each append writes through put and
 * returns this, typed as the interface that declared the method, so chained calls stay within
 * OptionHolder or EventRecord.
 */
package com.talmetec.sdk.common.helper;

import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 选项与事件数据的键值存储
 */
public class EventBase extends StrategyLifecycle implements OptionHolder, EventRecord {

    private final JSONObject values = new JSONObject();

    /**
     * A JSONException is only logged, so a failed write is dropped silently. With Android's
     * JSONObject a null value removes the key, so appending a null string deletes an earlier
     * value.
     */
    private EventBase put(String key, Object value) {
        try {
            values.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public OptionHolder append(String key, boolean value) {
        return put(key, value);
    }

    @Override
    public EventRecord append(String key, String value) {
        return put(key, value);
    }

    public EventBase append(String key, int value) {
        return put(key, value);
    }

    @Override
    public EventRecord append(JSONObject jsonObject) {
        // Later values win: a key already present is overwritten by the incoming one.
        Iterator<String> keys = jsonObject.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            put(key, jsonObject.opt(key));
        }
        return this;
    }

    /**
     * 并入另一份数据
     */
    public EventBase append(EventBase other) {
        // Reads other's values directly; nested JSON values are shared by reference, not copied.
        append(other.values);
        return this;
    }
}
