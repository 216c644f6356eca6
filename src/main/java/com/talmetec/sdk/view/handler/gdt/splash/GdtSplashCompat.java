/*
 * Starts GDT splash ads through an implementation chosen once, when the class loads, from the GDT
 * SDK version code. Both static entry points log which implementation is active and then delegate
 * to it. The implementation builds a SplashAD with a wrapped listener and asks it to fetch and
 * show into the given container. Callbacks from the SDK pass through a ListenerDelegate that logs
 * each event before forwarding it to the caller's listener.
 */
package com.talmetec.sdk.view.handler.gdt.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.talmetec.sdk.common.log.Logger;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.managers.status.SDKStatus;
import com.qq.e.comm.util.AdError;

/*** 加个 Compat 兼容层
 * 按 SDKStatus.getSDKVersionCode() 选择实现：>= 100 用 GDTV100，否则用 GDTV90
 */
public final class GdtSplashCompat {



    /**
     * Set only by the static initializer below, so it is non-null before any static method can
     * run.
     */
    static SplashImpl impl = null;

    static {
        // A version code of 100 or higher selects the V100 class; for example, 100 gives GDTV100
        // and 99 gives GDTV90.
        if (SDKStatus.getSDKVersionCode() >= 100) {
            impl = new GdtV100SplashImpl();
        } else {
            impl = new GdtV90SplashImpl();
        }
    }

    public static boolean fetchAndShowInView(Activity activity, ViewGroup adContainer, View skipContainer,
                                             String appId, String posId, ListenerDelegate listener, int fetchDelay) {
        Logger.i("GDTSplashCompat", "fetchAndShowIn#1 enter , IMPL = " + impl.toString());
        return impl.fetchAndShowInView(activity, adContainer, skipContainer, appId, posId, listener, fetchDelay);
    }

    public static boolean fetchAndShowIn(Activity activity, ViewGroup adContainer,
                                         String appId, String posId, ListenerDelegate listener, int fetchDelay) {
        Logger.i("GDTSplashCompat", "fetchAndShowIn#2 enter , IMPL = " + impl.toString());
        return impl.fetchAndShowIn(activity, adContainer, appId, posId, listener, fetchDelay);
    }

    /**
     * Inherits all fetching behaviour from GdtV90SplashImpl; only its name, shown in the
     * entry-point logs, differs.
     */
    static class GdtV100SplashImpl extends GdtV90SplashImpl {

        @Override
        public String toString() {
            return "GDTV100";
        }
    }

    static class GdtV90SplashImpl extends SplashImpl {

        @Override
        public String toString() {
            return "GDTV90";
        }
    }

    /**
     * 具体实现类
     */
    public static class SplashImpl {


        /**
         * Wraps the caller's listener in a new ListenerDelegate, so every SDK callback is logged
         * even when the caller passed null.
         */
        public SplashADListener wrapListener(ListenerDelegate delegate) {
            return new ListenerDelegate(delegate);
        }


        /**
         * The skip container goes to the SplashAD constructor, while the ad itself is shown in
         * adContainer.
         */
        public boolean fetchAndShowInView(Activity activity, ViewGroup adContainer, View skipContainer,
                                          String appId, String posId, ListenerDelegate listener, int fetchDelay) {

            new SplashAD(activity, skipContainer, appId, posId, wrapListener(listener), fetchDelay).fetchAndShowIn(adContainer);
            // Returns true once the request is issued; whether an ad appears is reported only
            // through the listener callbacks, such as onNoAD.
            return true;
        }

        public boolean fetchAndShowIn(Activity activity, ViewGroup adContainer, String appId, String posId, ListenerDelegate listener, int fetchDelay) {
            new SplashAD(activity, appId, posId, wrapListener(listener), fetchDelay).fetchAndShowIn(adContainer);
            return true;
        }
    }

    /**
     * 记录 SplashADListener 各回调的日志，并转发给内部的 delegate（如果有）
     */
    public static class ListenerDelegate implements SplashADListener {

        /**
         * The caller's listener; it is null when built with the public no-argument constructor,
         * and then callbacks are only logged.
         */
        ListenerDelegate delegate;
        public ListenerDelegate() {

        }

        /**
         * Package-private, so outside code gets this wrapping form only through wrapListener.
         */
        ListenerDelegate(ListenerDelegate delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onADClicked() {
            Logger.i("GDTSplashCompat", "onADClicked enter");
            if (null != delegate) {
                delegate.onADClicked();
            }
        }

        @Override
        public void onADDismissed() {
            Logger.i("GDTSplashCompat", "onADDismissed enter");
            if (null != delegate) {
                delegate.onADDismissed();
            }
        }

        @Override
        public void onADExposure() {
            Logger.i("GDTSplashCompat", "onADExposure enter");
            if (null != delegate) {
                delegate.onADExposure();
            }
        }

        @Override
        public void onADLoaded(long l) {
            Logger.i("GDTSplashCompat", "onADLoaded enter");
            if (null != delegate) {
                delegate.onADLoaded(l);
            }
        }

        @Override
        public void onADPresent() {
            Logger.i("GDTSplashCompat", "onADPresent enter");
            if (null != delegate) {
                delegate.onADPresent();
            }
        }

        @Override
        public void onADTick(long l) {
            Logger.i("GDTSplashCompat", "onADTick enter");
            if (null != delegate) {
                delegate.onADTick(l);
            }
        }

        /**
         * Only the callback name is logged; the AdError itself is forwarded to the delegate
         * without being logged.
         */
        @Override
        public void onNoAD(AdError adError) {
            Logger.i("GDTSplashCompat", "onNoAD enter");
            if (null != delegate) {
                delegate.onNoAD(adError);
            }
        }
    }
}
