/*
 * Declares a holder of boolean options set by key, returning an OptionHolder so calls can be
 * chained.
 */
package com.talmetec.sdk.common.helper;

/**
 * 开关选项的持有者
 */
public interface OptionHolder {

    OptionHolder append(String key, boolean value);
}
