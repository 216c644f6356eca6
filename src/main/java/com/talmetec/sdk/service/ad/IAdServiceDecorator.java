/*
 * Wraps another IAdService and forwards each call to it unchanged, returning its result and
 * letting its exceptions propagate, so the decorator adds no behaviour of its own. It passes
 * IAdService.class to the AbstractService constructor, and all ad loading, caching, config and
 * handler work is done by the wrapped instance.
 */
package com.talmetec.sdk.service.ad;

import android.content.Context;

import com.talmetec.sdk.config.CodeIdConfig;
import com.talmetec.sdk.client.AdListeneable;
import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.helper.Listener;
import com.talmetec.sdk.exception.AdSdkException;
import com.talmetec.sdk.service.AbstractService;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.ResponseData;
import com.talmetec.sdk.view.handler.AdHandler;

import org.json.JSONException;

public class IAdServiceDecorator extends AbstractService implements IAdService {

    /**
     * Set only by the one-argument constructor; with the no-argument constructor it stays null,
     * and any forwarded call then throws NullPointerException.
     */
    private IAdService delegate;

    public IAdServiceDecorator() {
        super(IAdService.class);
    }

    /**
     * A null delegate is accepted here and only fails once a method is called.
     */
    public IAdServiceDecorator(IAdService delegate) {
        super(IAdService.class);
        this.delegate = delegate;
    }

    @Override
    public AdHandler getAdHandler(AdResponse response) {
        return delegate.getAdHandler(response);
    }

    @Override
    public String getApkSignString(int sdk) {
        return delegate.getApkSignString(sdk);
    }

    @Override
    public CodeIdConfig getCodeIdConfig(String posId) {
        return delegate.getCodeIdConfig(posId);
    }

    @Override
    public ResponseData getDefaultResponseData(AdRequest adRequest) {
        return delegate.getDefaultResponseData(adRequest);
    }

    @Override
    public AdHandler handleApiAd(AdResponse response, AdListeneable adListener) throws AdSdkException {
        return delegate.handleApiAd(response, adListener);
    }

    @Override
    public void init(android.content.Context context) {
        delegate.init(context);
    }

    /**
     * JSONException from the delegate is rethrown as is, so callers must handle it.
     */
    @Override
    public void initAdConfig(android.content.Context context) throws JSONException {
        delegate.initAdConfig(context);
    }

    /**
     * The result arrives through the listener, not a return value, so any async behaviour depends
     * on the delegate.
     */
    @Override
    public void loadAdData(AdRequest adRequest, Listener<AdResponse, String> listener) {
        delegate.loadAdData(adRequest,listener);
    }

    @Override
    public ResponseData loadAdDataFromCache(AdRequest adRequest) {
        return delegate.loadAdDataFromCache(adRequest);
    }

    @Override
    public void requestServerAdData(AdRequest adRequest, Listener<AdResponse, String> listener) {
        delegate.requestServerAdData(adRequest,listener);
    }
}
