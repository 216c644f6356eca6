package org.cocos2dx.lib;

// Stand-in for the Cocos2d-x JavaScript bridge: each script handed to the game is logged and kept
// in `scripts`, in the order it came.

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class Cocos2dxJavascriptJavaBridge {

    public static final List<String> scripts = Collections.synchronizedList(new ArrayList<String>());

    /**
     * The script never runs, unlike Cocos2d-x, which evaluates it in its JavaScript engine.
     */
    public static void evalString(String value) {
        Log.i("Cocos2dxJavascriptJavaBridge", value);
        scripts.add(value);
    }
}
