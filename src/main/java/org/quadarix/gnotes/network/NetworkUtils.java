/*
 * Connectivity checks through the application's ConnectivityManager. A network is available only
 * when active network info exists and reports that it is connected. Wifi additionally requires the
 * active network's type to be TYPE_WIFI.
 */
package org.quadarix.gnotes.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.quadarix.gnotes.GNotesApplication;

public class NetworkUtils {

    private static NetworkInfo getActiveNetwork() {
        ConnectivityManager manager = (ConnectivityManager) GNotesApplication.getInstance()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns null when there is no active network, which is why both checks test for null
        // first.
        return manager.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected() {
        NetworkInfo info = getActiveNetwork();
        return info != null && info.isConnected()
                && info.getType() == ConnectivityManager.TYPE_WIFI;
    }
}
