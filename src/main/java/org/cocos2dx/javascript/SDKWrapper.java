/*
 * One shared instance receives the game activity's context and GL view. Each lifecycle method
 * records its own name in state and logs it at debug level under the tag "SDKWrapper".
 */
package org.cocos2dx.javascript;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;

/**
 * Receives the game activity, its GL view and its lifecycle. It keeps the activity, the view and
 * the last lifecycle call it was told of.
 */
public class SDKWrapper {

    private static final SDKWrapper sInstance = new SDKWrapper();

    /**
     * Package-private, so other classes in this package read these fields directly. Note that
     * setGLSurfaceView also replaces context.
     */
    Context context;
    GLSurfaceView glSurfaceView;
    String state;

    public static SDKWrapper getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        this.context = context;
        // init counts as a lifecycle call, so state reads "init" until the first real callback
        // arrives.
        lifecycle("init");
    }

    public void setGLSurfaceView(GLSurfaceView view, Context context) {
        this.glSurfaceView = view;
        this.context = context;
    }

    public void onResume() { lifecycle("onResume"); }
    public void onPause() { lifecycle("onPause"); }
    public void onDestroy() { lifecycle("onDestroy"); }
    public void onBackPressed() { lifecycle("onBackPressed"); }
    public void onConfigurationChanged(Configuration newConfig) { lifecycle("onConfigurationChanged"); }
    public void onRestart() { lifecycle("onRestart"); }
    public void onStop() { lifecycle("onStop"); }
    public void onNewIntent(Intent intent) { lifecycle("onNewIntent"); }
    public void onActivityResult(int requestCode, int resultCode, Intent data) { lifecycle("onActivityResult"); }
    public void onStart() { lifecycle("onStart"); }
    public void onSaveInstanceState(Bundle outState) { lifecycle("onSaveInstanceState"); }
    public void onRestoreInstanceState(Bundle savedInstanceState) { lifecycle("onRestoreInstanceState"); }

    /**
     * Overwrites state, so only the latest call is kept. For example, onPause followed by onStop
     * leaves "onStop".
     */
    private void lifecycle(String call) {
        state = call;
        Log.d("SDKWrapper", call);
    }
}
