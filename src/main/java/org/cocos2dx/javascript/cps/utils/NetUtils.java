/*
 * Names the kind of the active network connection.
 */
package org.cocos2dx.javascript.cps.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetUtils {

    /**
     * "wifi", "mobile" or "none", from the active network.
     */
    public static String getNetworkState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // No ConnectivityManager, no active network, or a network that is not yet connected all
        // count as none.
        if (info == null || !info.isConnected()) {
            return "none";
        }
        // Any type other than Wi-Fi, such as Ethernet, is reported as mobile.
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
