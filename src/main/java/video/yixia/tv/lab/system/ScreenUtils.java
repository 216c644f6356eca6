/*
 * Reports screen width and height as they would be in portrait, swapping display-metric values
 * when the current configuration is landscape. Both getters fill the two shared static fields
 * together on first use, so whichever runs first also sets the other, and later calls return the
 * cached values without reading resources again.
 */
package video.yixia.tv.lab.system;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {

    private static int portraitWidth;
    private static int portraitHeight;
    private static int spareA = -1;
    private static int spareB = -1;
    private static int spareC = -1;
    private static int spareD = 0;

    public static int getPortraitWidth(Context context) {
        try {
            // 0 means unread; a null context or an exception leaves it 0, which is returned as is.
            if (portraitWidth == 0 && context != null) {
                boolean isLand = context.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE;
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDisplayMetrics().heightPixels;
                // In landscape widthPixels is the long side, so landscape metrics of 2340x1080 are
                // stored as portrait width 1080 and height 2340.
                if (isLand) {
                    portraitWidth = height;
                    portraitHeight = width;
                } else {
                    portraitWidth = width;
                    portraitHeight = height;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return portraitWidth;
    }

    public static int getPortraitHeight(Context context) {
        try {
            if (portraitHeight == 0 && context != null) {
                boolean isLand = context.getResources().getConfiguration().orientation == Configuration
                        .ORIENTATION_LANDSCAPE;
                int width = context.getResources().getDisplayMetrics().widthPixels;
                int height = context.getResources().getDisplayMetrics().heightPixels;
                if (isLand) {
                    portraitWidth = height;
                    portraitHeight = width;
                } else {
                    portraitWidth = width;
                    portraitHeight = height;
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return portraitHeight;
    }

}
