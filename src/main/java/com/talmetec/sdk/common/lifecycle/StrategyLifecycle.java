/*
 * Keeps the recycled flag in a volatile field, so a recycle on one thread is seen by the others.
 * recycle always answers true.
 */
package com.talmetec.sdk.common.lifecycle;

/**
 * 可回收对象的基类: 记录是否已回收
 */
public class StrategyLifecycle implements IRecycler {

    private volatile boolean recycled;

    @Override
    public boolean isRecycled() {
        return recycled;
    }

    @Override
    public boolean recycle() {
        recycled = true;
        return true;
    }
}
