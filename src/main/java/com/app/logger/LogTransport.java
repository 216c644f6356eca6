package com.app.logger;

import java.util.Map;

import org.json.JSONArray;

/**
 * 封装传输逻辑
 *
 */
public interface LogTransport {


    /**
     * 批量上传
     */
    boolean upload(final JSONArray param);

    /**
     * 获取某个事件携带的自定义参数
     *
     * @param eventId 日志关联的事件id号
     * @return 以map形式提供自定义字段，它们将被合并进日志条目
     */
    Map<String, String> getExtraParams(String eventId);
}
