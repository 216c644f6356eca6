package com.sigmob.windad;

// Stand-in for Sigmob's SDK entry: it keeps the options it is started with.

import android.content.Context;
import android.util.Log;

public class WindAds {
    private static final WindAds sInstance = new WindAds();
    private WindAdOptions options;

    public static WindAds sharedAds() {
        return sInstance;
    }

    public boolean startWithOptions(Context context, WindAdOptions options) {
        Log.i("WindAds", "start appId=" + options.appId + " for " + context.getPackageName());
        this.options = options;
        return true;
    }
}
