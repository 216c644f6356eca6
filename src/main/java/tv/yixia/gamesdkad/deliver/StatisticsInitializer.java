/*
 * Sets up the statistics agent from a context. A null argument falls back to the application
 * context, and with neither, nothing is initialized. The config has debug mode off and registers
 * PrimaryLogWorker, then SecondaryLogWorker, in that order, before StatisticsAgent.init receives
 * the built config.
 */
package tv.yixia.gamesdkad.deliver;

import android.content.Context;

import com.d.a.a.AppContext;
import com.stat.sdk.log.core.PrimaryLogWorker;
import com.stat.sdk.log.core.SecondaryLogWorker;
import com.stat.sdk.log.core.StatisticsAgent;
import com.stat.sdk.log.core.config.StatConfigBuilder;

import java.util.ArrayList;
import java.util.List;

public final class StatisticsInitializer {

    public static void initialize(Context mContext) {
        if (mContext == null) {
            mContext = AppContext.getContext();
        }
        if (mContext == null) {
            return;
        }
        final StatConfigBuilder initConfig = new StatConfigBuilder(mContext).setDebugMode(false);
        final List<Class> logWorkers = new ArrayList<>();
        logWorkers.add(PrimaryLogWorker.class);
        logWorkers.add(SecondaryLogWorker.class);
        for (Class logWorker : logWorkers) {
            initConfig.addWorker(logWorker);
        }
        StatisticsAgent.init(initConfig.build());
    }
}
