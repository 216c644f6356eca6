package com.umeng.analytics;

// Stand-in for Umeng analytics: each event is logged and kept in `events` as "name {key=value, ...}".

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MobclickAgent {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void onEvent(Context context, String eventId, Map<String, String> map) {
        record(eventId + " " + new TreeMap<>(map));
    }

    public static void onEventObject(Context context, String eventId, Map<String, Object> map) {
        record(eventId + " " + new TreeMap<>(map));
    }

    /**
     * Nothing reaches Umeng here, unlike the real agent, which reports each event to Umeng
     * analytics.
     */
    private static void record(String event) {
        Log.i("MobclickAgent", event);
        events.add(event);
    }
}
