/*
 * Entry point for reporting events. logEvent merges the transport's extra params and the event id
 * into the field map. It then posts one of two tasks to DeliveryManager's thread. One uploads a
 * single-entry batch immediately and saves the entry to the store if that upload fails. The other
 * saves the entry so the periodic flush sends it later. logEvent silently returns when config is
 * null, while requireConfig throws through LoggerGuard.checkNotNull for the package's internal
 * callers.
 */
package com.app.logger;

import android.text.TextUtils;

import com.app.logger.store.LogEntry;
import com.logger.deliver.util.DebugLogger;
import com.logger.deliver.util.LoggerGuard;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 负责收集客户端的日志字段，并在适当时候进行持久化及上传
 */
public final class Logger2 {

    /**
     * Public and assigned directly by the app; whether it is null is what both logEvent and
     * requireConfig check.
     */
    public static LoggerConfig config;

    static LoggerConfig requireConfig() {
        LoggerGuard.checkNotNull(config, "do you forget call LoggerDeliver.init() ?");
        return config;
    }

    /**
     * 上报日志数据。
     * <ol>
     * <li>保存以备上传。
     * <li>适时触发上传动作，取决于批处理的触发条件及配置项。
     * </ol>
     */
    public static void logEvent(String eventId, Map<String, String> event) {
        if (config == null || config.disabled) {
            return;
        }
        if (TextUtils.isEmpty(eventId)) {
            return;
        }
        // A null or empty map is replaced; otherwise the caller's own map receives the extras and
        // eventId, so it must be mutable.
        if (event == null || event.isEmpty()) {
            event = new HashMap<String, String>();
        }
        if (config.transport != null) {
            // getExtraParams must not return null, because isEmpty is called on its result
            // directly.
            Map<String, String> param = config.transport.getExtraParams(eventId);
            if (!param.isEmpty()) {
                event.putAll(param);
            }
        }
        // Put after the extras, so an extra param named eventId is overwritten.
        event.put("eventId", eventId);
        // 1 means upload right away, 2 means store for the periodic flush.
        int type = config.uploadImmediately ? 1 : 2;
        if (config.disabled) {
            return;
        }
        switch (type) {
            case 1: {
                // 立即上传，失败时持久化以备重试
                if (event == null || event.isEmpty()) {
                    break;
                }
                // The JSON is built on the calling thread, so later changes to the caller's map do
                // not reach the posted entry.
                final JSONObject json = new JSONObject(event);
                final DeliveryManager manager = DeliveryManager.getInstance();
                // If the delivery thread was never started, the event is dropped.
                if (manager.handler != null) {
                    manager.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            JSONArray arraylog = new JSONArray();
                            arraylog.put(json);
                            boolean ret = DeliveryManager.upload(arraylog);
                            if (DebugLogger.isEnabled()) {
                                DebugLogger.info("LoggerAssistant", " acosUploadDeliver : " + ret + "\n" + "// jsonArray ：" + arraylog);
                            }
                            // A failed immediate upload is stored, so the periodic flush retries
                            // it later; this runs on the handler thread like all other store
                            // access.
                            if (!ret) {
                                if (json == null) {
                                    return;
                                }
                                LogEntry log = new LogEntry();
                                log.data = json.toString();
                                manager.logStore.saveLog(log);
                            }
                        }
                    });
                }
                break;
            }
            case 2: {
                // 计划上传在单线程进行持久化
                if (event == null || event.isEmpty()) {
                    return;
                }
                final JSONObject json = new JSONObject(event);
                final DeliveryManager manager = DeliveryManager.getInstance();
                // Same as above: without a started delivery thread the event is dropped rather
                // than saved.
                if (manager.handler == null) {
                    return;
                }
                manager.handler.post(new Runnable() {
                    @Override
                    public void run() {
                        LogEntry log = new LogEntry();
                        log.data = json.toString();
                        manager.logStore.saveLog(log);
                    }
                });
                break;
            }
            default:
                break;
        }
    }

    public static boolean isDebugLog() {
        // Safe to call before config is set; it returns false in that case.
        return config != null && config.debugLog;
    }
}
