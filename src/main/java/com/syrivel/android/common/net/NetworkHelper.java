/*
 * Tells whether the device has a connected network and classifies the active one as Wi-Fi, mobile,
 * other or none. Each call reads ConnectivityManager's active network info afresh.
 */
package com.syrivel.android.common.net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkHelper {

    public enum InternetAccessType {
        NONE, WIFI, MOBILE, OTHER
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo networkInfo = activeNetworkInfo(context);
        // No active network at all and an active one that is not connected both count as
        // unavailable.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static InternetAccessType getInternetAccessType(Context context) {
        // Checking availability first maps the no-network case to NONE before getType is read.
        if (!isNetworkAvailable(context)) {
            return InternetAccessType.NONE;
        }
        switch (activeNetworkInfo(context).getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return InternetAccessType.WIFI;
            case ConnectivityManager.TYPE_MOBILE:
                return InternetAccessType.MOBILE;
            default:
                // Any other connection type, such as Ethernet or Bluetooth, falls here.
                return InternetAccessType.OTHER;
        }
    }

    private static NetworkInfo activeNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }
}
