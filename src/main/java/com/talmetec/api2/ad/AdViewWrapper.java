/*
 * Declares the common wrapper for ad views, an ad unit with a per-instance id, together with the
 * shared EMPTY instance.
 */
package com.talmetec.api2.ad;

import android.view.View;

/**
 * 统一的广告View包装器
 *
 */
public interface AdViewWrapper extends AdItem {

    /**
     * 唯一标识当前实例
     */
    String getId();

    /**
     * EMPTY has no view and a fixed id, and recycle leaves it unrecycled and returns false, so
     * this one instance can be handed out again and again.
     */
    AdViewWrapper EMPTY = new AdViewWrapper() {
        @Override
        public View getView() {
            return null;
        }

        @Override
        public String getId() {
            return "empty_id";
        }

        @Override
        public boolean isRecycled() {
            return false;
        }

        @Override
        public boolean recycle() {
            return false;
        }
    };

}
