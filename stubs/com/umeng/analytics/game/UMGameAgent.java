package com.umeng.analytics.game;

// Stand-in for Umeng game analytics: each call is logged and kept in `events` as "call argument".

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UMGameAgent {

    public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());

    public static void init(Context context) {
        record("init " + context.getPackageName());
    }

    public static void startLevel(String level) {
        record("startLevel " + level);
    }

    public static void finishLevel(String level) {
        record("finishLevel " + level);
    }

    public static void failLevel(String level) {
        record("failLevel " + level);
    }

    /**
     * Unlike Umeng's real game agent, no level or init call is reported anywhere.
     */
    private static void record(String event) {
        Log.i("UMGameAgent", event);
        events.add(event);
    }
}
