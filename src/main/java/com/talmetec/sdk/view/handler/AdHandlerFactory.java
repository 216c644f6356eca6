/*
 * Chooses the AdHandler for an ad response. DEFAULT_FACTORY looks up the factory registered for
 * the response's data source and calls that factory's SDK hook or API hook, depending on the
 * source kind. The base hooks return null, so only subclasses that override them produce handlers.
 * Any case left without a handler, including a null returned by a hook, ends as
 * AdHandler.EXCEPTION_HANDLER.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.client.AdRequest;
import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.service.ad.entity.ResponseData;

// AdHandler 工厂类定义
public abstract class AdHandlerFactory {

    /**
     * Fallback factory whose hooks all keep the base null results, so DEFAULT_FACTORY turns its
     * output into EXCEPTION_HANDLER.
     */
    public final static AdHandlerFactory EMPTY_FACTORY = new AdHandlerFactory() {
        @Override
        public String toString() {
            return "AdHandlerFactory_Empty";
        }
    };

    static final AdHandlerFactory DEFAULT_FACTORY = new AdHandlerFactory() {

        @Override
        public AdHandler createAdHandler(AdResponse adResponse) {
            AdRequest adRequest = adResponse.getClientRequest();
            ResponseData responseData = adResponse.getResponseData();
            int dataSource = responseData.getDataSource();
            AdHandlerFactory ahf = AdHandlerFactoryRegistry.getFactory(dataSource);
            AdHandler result = AdHandler.EXCEPTION_HANDLER;
            // An API source gets a handler only when it is also synchronous. An asynchronous API
            // response, or a source of neither kind, keeps EXCEPTION_HANDLER.
            if (responseData.isSdkSource()) {
                result = ahf.createSdkHandler(adRequest, responseData);
            } else if (responseData.isApiSource() && responseData.isSyncApi()) {
                result = ahf.createApiHandler(adRequest, responseData);
            }
            if (result == null) {
                result = AdHandler.EXCEPTION_HANDLER;
            }
            Logger.i("ADHRFCT", "AdHandler class = " + result.getClass().getName() + " , result = " + result + " , ahf = " + ahf);
            return result;
        }

    };

    // 注册时会用到 EMPTY_FACTORY，所以必须在字段初始化之后执行
    static {
        AdHandlerFactoryRegistry.registerFactories();
    }

    public static AdHandlerFactory getDefault() {
        return DEFAULT_FACTORY;
    }

    protected AdHandler createSdkHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }


    public AdHandler createAdHandler(AdResponse adResponse) {
        return AdHandler.EXCEPTION_HANDLER;
    }

    protected AdHandler createApiHandler(AdRequest adRequest, ResponseData responseData) {
        return null;
    }
}
