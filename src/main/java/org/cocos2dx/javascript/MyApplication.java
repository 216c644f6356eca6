package org.cocos2dx.javascript;

import android.app.Application;

import org.cocos2dx.javascript.service.TTAdManagerHolder;

/**
 * Starts the Pangle ad client. Also carries the value that AppActivity.setupWebview hands to
 * AdWebActivity (the page url) under the name userId.
 */
public class MyApplication extends Application {

    private String userId;

    @Override
    public void onCreate() {
        super.onCreate();
        TTAdManagerHolder.init(this);
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    /** Not getUserId: Context has a hidden int getUserId(). */
    public String getUserID() {
        return userId;
    }
}
