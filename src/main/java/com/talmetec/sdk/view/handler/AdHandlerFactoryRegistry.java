/*
 * Holds the map from data-source number to AdHandlerFactory that DEFAULT_FACTORY consults.
 * registerFactories fills the map once, guarded by the registered flag. getFactory returns
 * EMPTY_FACTORY for any number without an entry.
 */
package com.talmetec.sdk.view.handler;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.view.handler.api2.Api2HandlerFactory;
import com.talmetec.sdk.view.handler.baidu.BaiduAdHandlerFactory;
import com.talmetec.sdk.view.handler.gdt.GdtHandlerFactory;
import com.talmetec.sdk.view.handler.sdkclient.CAdHandlerFactory;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * {@link AdHandlerFactory}注册入口
 */
final class AdHandlerFactoryRegistry {

    static Map<Integer, AdHandlerFactory> handlerFactories = new ConcurrentHashMap<>();
    static AtomicBoolean registered = new AtomicBoolean();

    public static AdHandlerFactory getFactory(int dataSource) {
        AdHandlerFactory result = handlerFactories.get(dataSource);
        if (result == null) {
            result = AdHandlerFactory.EMPTY_FACTORY;
        }
        return result;
    }

    // 由 AdHandlerFactory 的静态初始化调用，只注册一次
    public static void registerFactories() {
        Logger.i("AHRFCYC", "register enter , cr = " + registered.get());
        // compareAndSet lets exactly one call fill the map; later calls only log.
        if (registered.compareAndSet(false, true)) {
            Logger.i("AHRFCYC", "push to container");
            handlerFactories.put(22, new Api2HandlerFactory());
            // 广点通
            handlerFactories.put(100, new GdtHandlerFactory());
            handlerFactories.put(101, new CAdHandlerFactory());
            handlerFactories.put(1, new BaiduAdHandlerFactory());
            // Mapping 103 to EMPTY_FACTORY gives the same result that getFactory returns for an
            // unmapped number.
            handlerFactories.put(103, AdHandlerFactory.EMPTY_FACTORY);
            // This is a different class with the same simple name, from the factory subpackage,
            // hence the fully qualified name.
            handlerFactories.put(Integer.MAX_VALUE, new com.talmetec.sdk.view.handler.factory.AdHandlerFactory());
        }
    }
}
