/*
 * Defines what every plugin exposes: a unique name, its start time, the view it supplies once
 * loaded, and checks against an Activity for showing, clicking and closing.
 */
package com.lanveto.plugin;

import android.app.Activity;
import android.view.View;

public interface Plugin {

    // 获取唯一名称
    String getName();

    /**
     * 插件被拉起
     */
    View onLoaded(Callbacks.ViewListener listener);

    /**
     * 判断是否允许显示
     */
    boolean canShow(Activity activity);

    /**
     * 判断是否允许点击
     */
    boolean canClick(Activity activity);

    /**
     * 判断是否允许关闭
     */
    boolean canClose(Activity activity);

    /**
     * 获取当前插件启动时间
     */
    long getStartTime();

}
