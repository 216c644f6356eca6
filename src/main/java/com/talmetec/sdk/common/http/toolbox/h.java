package com.talmetec.sdk.common.http.toolbox;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * A started handler thread (obfuscated name); c() is a handler on it.
 */
public class h extends HandlerThread {

    public h() {
        super("http-image");
    }

    public static h b() {
        h thread = new h();
        thread.start();
        return thread;
    }

    public Handler c() {
        return new Handler(getLooper());
    }
}
