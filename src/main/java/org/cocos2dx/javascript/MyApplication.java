/*
 * Runs TTAdManagerHolder.init when the process starts. Also keeps one page url in memory for as
 * long as the process lives.
 */
package org.cocos2dx.javascript;

import android.app.Application;

import org.cocos2dx.javascript.service.TTAdManagerHolder;

/**
 * Starts the Pangle ad client. Also carries the page url that AppActivity.setupWebview hands to
 * AdWebActivity.
 */
public class MyApplication extends Application {

    private String webUrl;

    @Override
    public void onCreate() {
        super.onCreate();
        // Application.onCreate runs before any activity is created, so the ad SDK is set up before
        // any screen exists.
        TTAdManagerHolder.init(this);
    }

    public void setWebUrl(String webUrl) {
        this.webUrl = webUrl;
    }

    public String getWebUrl() {
        return webUrl;
    }
}
