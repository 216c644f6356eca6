/*
 * Pairs an ad view with the NativeAdBinder that created it. Visibility checks read the view, and
 * exposure reports take their id from the binder's uniqueId.
 */
package com.talmetec.api2.ad;

import android.view.View;

import com.talmetec.sdk.common.lifecycle.StrategyLifecycle;

/**
 * 广告视图包装器
 */
public class NativeAdViewWrapper extends StrategyLifecycle implements AdViewWrapper {

    private View view;
    private NativeAdBinder parent;

    public NativeAdViewWrapper(View view, NativeAdBinder parent) {
        this.view = view;
        this.parent = parent;
    }

    @Override
    public View getView() {
        return view;
    }

    @Override
    public String getId() {
        return parent.getUniqueId();
    }
}
