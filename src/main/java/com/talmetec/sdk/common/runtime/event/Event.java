/*
 * Carries an action name, up to two weakly held arguments, a timestamp and key/value extras from
 * EventBase. obtain is the only way to build one, and it always returns a SchedulableEvent.
 * Equality and hashing use the action alone, so events with the same action but different
 * arguments count as equal.
 */
package com.talmetec.sdk.common.runtime.event;

import android.text.TextUtils;

import com.talmetec.sdk.common.helper.EventBase;

import java.io.Serializable;
import java.lang.ref.WeakReference;

/**
 * 事件
 *
 */
public abstract class Event extends EventBase implements Serializable {

    private static final long serialVersionUID = 1;

    /**
     * Starts true and is set to false only by disableReport.
     */
    private boolean canReport = true;

    /**
     * 名称、key、标识
     */
    private String action;

    /*
     * 事件对象1
     */
    private WeakReference<Object> arg1;
    /**
     * 事件时间
     */
    private long timestamp;

    /**
     * 事件对象2
     */
    private WeakReference<Object> arg2;

    /**
     * A private constructor means only classes nested in Event can extend it, which leaves obtain
     * as the source of instances.
     */
    private Event() {
        super();
    }

    public static Event obtain(String action) {
        return obtain(action, null);
    }

    public static Event obtain(String action, Object arg1) {
        return obtain(action, arg1, null);
    }

    /**
     * A null argument leaves its field null, so its getter returns null. timestamp stays 0 until
     * setTimestamp is called.
     */
    public static Event obtain(String action, Object arg1, Object arg2) {
        SchedulableEvent schedulableEvent = new SchedulableEvent();
        schedulableEvent.setAction(action);
        if (arg1 != null) {
            schedulableEvent.setArg1(arg1);
        }
        if (arg2 != null) {
            schedulableEvent.setArg2(arg2);
        }
        return schedulableEvent;
    }

    @Override
    public Event append(String key, int val) {
        // Calls the base append and returns this typed as Event, so chained calls keep Event's
        // methods.
        super.append(key, val);
        return this;
    }

    @Override
    public Event append(String key, String val) {
        super.append(key, val);
        return this;
    }

    @Override
    public Event append(String key, boolean val) {
        super.append(key, val);
        return this;
    }

    public String getAction() {
        return this.action;
    }

    /**
     * 获取 {@link #arg1}
     *
     * @param <T> 泛型
     * @return 事件对象
     */
    public <T> T getArg1() {
        // Unchecked cast: a wrong type fails with ClassCastException where the caller assigns the
        // result. The result is also null once the referent has been garbage-collected.
        return null != arg1 ? (T) arg1.get() : null;
    }

    /**
     * 获取 {@link #arg2}
     *
     * @param <T> 泛型
     * @return 事件对象
     */
    public <T> T getArg2() {
        return null != arg2 ? (T) arg2.get() : null;
    }

    public long getTimestamp() {
        return this.timestamp;
    }

    public Event disableReport() {
        canReport = false;
        return this;
    }

    public void setAction(String name) {
        this.action = name;
    }

    /**
     * 设置 {@link #arg1}
     *
     * @param arg1 事件对象
     */
    public void setArg1(Object arg1) {
        // A weak reference, so the event does not keep the argument alive.
        this.arg1 = new WeakReference<Object>(arg1);
    }

    /**
     * 设置 {@link #arg2}
     *
     * @param arg2 事件对象
     */
    public void setArg2(Object arg2) {
        this.arg2 = new WeakReference<Object>(arg2);
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    /**
     * 比较两个事件是否相同时，仅对比事件名称 ({@link #action})
     */
    @Override
    public boolean equals(Object obj) {
        // Any Event matches when the actions match; TextUtils.equals treats two null actions as
        // equal.
        if (!(obj instanceof Event)) {
            return false;
        }
        Event e = ((Event) obj);
        return TextUtils.equals(action, e.getAction());
    }

    /**
     * 比较两个事件是否相同时，仅对比事件名称 ({@link #action})
     */
    @Override
    public int hashCode() {
        // Requires a non-null action, since action.hashCode() is called directly.
        return action.hashCode();
    }

    @Override
    public boolean recycle() {
        // Drops both argument references after the base recycle and returns true whatever the base
        // returned.
        super.recycle();
        arg1 = null;
        arg2 = null;
        return true;
    }

    @Override
    public String toString() {
        return "Event{" +
                "action='" + action + '\'' +
                ", arg1=" + arg1 +
                ", timestamp=" + timestamp +
                '}';
    }

    /**
     * 可被调度器调用的事件对象
     */
    static final class SchedulableEvent extends Event {
        private static final long serialVersionUID = 1L;
    }
}
