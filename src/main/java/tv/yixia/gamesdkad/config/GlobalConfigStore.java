/*
 * Provides the single preferences store "yx_game_sdk_ad_global_config", created when the class
 * loads, where the config manager reads and writes keys.
 */
package tv.yixia.gamesdkad.config;

import android.content.Context;

import com.d.a.a.AppContext;

public final class GlobalConfigStore extends PrefsHelper {
    private static GlobalConfigStore instance = new GlobalConfigStore(AppContext.getContext(), "yx_game_sdk_ad_global_config");

    private GlobalConfigStore(Context context, String spName) {
        super(context, spName);
    }

    public static GlobalConfigStore getInstance() {
        return instance;
    }
}
