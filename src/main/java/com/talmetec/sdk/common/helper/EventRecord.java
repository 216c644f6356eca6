/*
 * Declares an event record that takes string pairs or every pair of a JSONObject and returns an
 * EventRecord for chaining.
 */
package com.talmetec.sdk.common.helper;

import org.json.JSONObject;

/**
 * 事件记录: 键值数据
 */
public interface EventRecord {

    EventRecord append(String key, String value);

    EventRecord append(JSONObject jsonObject);
}
