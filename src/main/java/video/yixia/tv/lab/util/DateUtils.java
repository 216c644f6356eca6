/*
 * Counts calendar-day boundaries between two millisecond timestamps in the default time zone,
 * ignoring time of day.
 */
package video.yixia.tv.lab.util;

import java.util.Calendar;

public final class DateUtils {

    public static int daysBetween(long earlyTime, long laterTime) {
        Calendar cal = Calendar.getInstance();

        cal.setTimeInMillis(laterTime);
        int later = cal.get(Calendar.DAY_OF_YEAR);
        int laterYear = cal.get(Calendar.YEAR);
        cal.setTimeInMillis(earlyTime);
        int early = cal.get(Calendar.DAY_OF_YEAR);
        int earlyYear = cal.get(Calendar.YEAR);

        // Across years it adds each full year's length from earlyYear up to laterYear, then the
        // day-of-year difference: 2023-12-31 to 2024-01-01 gives 365 + (1 - 365) = 1.
        if (laterYear != earlyYear) {
            int days = 0;
            for (int i = earlyYear; i < laterYear; i++) {
                if (((i % 4 == 0) && (i % 100 != 0)) || (i % 400 == 0)) {
                    //闰年，一年366天
                    days += 366;
                } else {
                    //不是闰年，一年365天
                    days += 365;
                }
            }

            days += (later - early);

            return days;
        }
        return later - early;
    }
}
