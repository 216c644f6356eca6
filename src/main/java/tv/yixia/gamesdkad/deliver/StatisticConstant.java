/*
 * Shared key and code constants for the statistics classes, which implement this interface to use
 * the names unqualified. ONE_HOUR is 3,600,000 milliseconds; AppLifeTracker multiplies it by 24
 * for its 86,400,000 ms cutoff.
 */
package tv.yixia.gamesdkad.deliver;

import android.support.annotation.Keep;

@Keep
public interface StatisticConstant {

    String START_TYPE = "welcome_start_type";

    int ENTER_APP_TYPE_HOME = 2;
    int ENTER_APP_TYPE_SCHEME = 3;
    int ENTER_APP_TYPE_PUSH = 4;
    int ENTER_APP_TYPE_LOCAL_VIDEO = 5;
    int ENTER_APP_TYPE_LOCAL_PUSH = 6;
    int ENTER_APP_TYPE_WIFI_BAR = 7;
    int ENTER_APP_TYPE_SILENCE = 8;
    int ENTER_APP_TYPE_USER_PRESENT = 9;
    int ENTER_APP_TYPE_DEFAULT = 1;

    int EXIT_APP_TYPE_DEFAULT = 1;
    int EXIT_APP_TYPE_HOME = 2;

    long ONE_HOUR = 60 * 60 * 1000;
}
