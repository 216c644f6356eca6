/*
 * Declares an ad unit as a recyclable holder of one view.
 */
package com.talmetec.api2.ad;

import android.view.View;

import com.talmetec.sdk.common.lifecycle.IRecycler;

/**
 * 广告单元: 它的视图
 */
public interface AdItem extends IRecycler {

    View getView();
}
