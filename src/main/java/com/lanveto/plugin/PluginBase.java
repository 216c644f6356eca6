/*
 * Gives plugins defaults that refuse to show, click or close and supply no view, so subclasses
 * override only what they support. The name and start time are fixed here, because their getters
 * are final.
 */
package com.lanveto.plugin;

import android.app.Activity;
import android.os.SystemClock;
import android.view.View;

public abstract class PluginBase implements Plugin {

    protected String name;
    /**
     * Taken when the instance is created, on the elapsed-realtime clock, which counts from boot
     * including sleep and ignores wall-clock changes.
     */
    protected long startTime = SystemClock.elapsedRealtime();

    public PluginBase(String name) {
        this.name = name;
    }

    // 判断插件是否可以显示
    @Override
    public boolean canShow(Activity activity) {
        return false;
    }

    // 通知插件显示
    public void show(Activity activity, Callbacks.ViewListener listener) {
    }

    // 是否可以点击
    @Override
    public boolean canClick(Activity activity) {
        return false;
    }

    // 是否可以关闭
    @Override
    public boolean canClose(Activity activity) {
        return false;
    }

    // 获取唯一名称
    @Override
    public final String getName() {
        return name;
    }

    // 获取启动时间
    @Override
    public final long getStartTime() {
        return startTime;
    }

    // 拉起成功回调
    @Override
    public View onLoaded(Callbacks.ViewListener listener) {
        return null;
    }
}
