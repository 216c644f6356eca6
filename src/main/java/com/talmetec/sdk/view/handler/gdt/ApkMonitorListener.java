/*
 * Watches a download task so that the APK directory observer is stopped both when the task starts
 * and when it finishes; on finish, the file loader is first handed to the shared collector.
 */
package com.talmetec.sdk.view.handler.gdt;

import com.talmetec.sdk.common.log.Logger;
import com.talmetec.sdk.service.ad.entity.AdResponse;
import com.talmetec.sdk.view.strategy.notification.ApkDirObserver;
import com.talmetec.sdk.view.strategy.notification.ApkDownloadNotifier;
import com.talmetec.sdk.view.strategy.notification.ApkFileLoader;

import java.lang.ref.WeakReference;

public class ApkMonitorListener extends ApkDownloadNotifier.DownloadListener {

    /**
     * Held weakly so this listener does not keep the response reachable.
     */
    private WeakReference<AdResponse> adResponseRef ;

    public ApkMonitorListener(AdResponse adResponse){
        this.adResponseRef = new WeakReference<AdResponse>(adResponse);
    }

    @Override
    public void onTaskStarted(ApkDirObserver apkDirObserver) {
        // 超时，停止目录监听器；
        Logger.i("DLMITOR", "onTimeout enter");
        apkDirObserver.stopObserver();
    }

    @Override
    public void onTaskFinished(ApkDirObserver apkDirObserver, ApkFileLoader apkFileLoader) {
        Logger.i("DLMITOR", "onApkChanged notInstallApkFileLoader = " + apkFileLoader);
        ApkDownloadNotifier.getCollector().collect(apkFileLoader);
        // 停止目录监听器；
        apkDirObserver.stopObserver();
    }
}
