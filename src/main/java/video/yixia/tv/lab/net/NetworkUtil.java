/*
 * Asks ConnectivityManager for the active network and answers whether it is connected.
 */
package video.yixia.tv.lab.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device.
 */
public final class NetworkUtil {

    /**
     * Whether a network is connected. Without a context nothing can be asked, and the network
     * counts as available.
     */
    public static boolean isNetworkAvailable(Context context) {
        if (context == null) {
            return true;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No manager or no active network gives false. Only the null-context case answers true
        // without asking.
        return info != null && info.isConnected();
    }
}
