/*
 * Lets an object be marked as recycled and later asked whether it is.
 */
package com.talmetec.sdk.common.lifecycle;

/**
 * 可回收对象
 */
public interface IRecycler {

    boolean isRecycled();

    boolean recycle();
}
