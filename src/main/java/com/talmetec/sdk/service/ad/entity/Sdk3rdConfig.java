/*
 * One ad source entry: an ad type, an int source code and a slot id. It is Serializable so it can
 * travel inside a serialized ResponseData, and the copy constructor copies all three fields.
 */
package com.talmetec.sdk.service.ad.entity;

import java.io.Serializable;

/**
 * 一个广告源的配置: 类型, 来源, 代码位
 */
public class Sdk3rdConfig implements Serializable {

    private String adType;
    private int source;
    private String slotId;

    public Sdk3rdConfig(Sdk3rdConfig other) {
        this.adType = other.adType;
        this.source = other.source;
        this.slotId = other.slotId;
    }

    public void setAdType(String adType) {
        this.adType = adType;
    }

    public void setSource(int source) {
        this.source = source;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
