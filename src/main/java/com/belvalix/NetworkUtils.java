/*
 * Reports whether the device has a usable active network by mapping the ConnectivityManager's
 * active connection to a small integer code and testing it against zero. isNetworkUsable is the
 * only public entry, and getConnectingType does the lookup fresh on each call without keeping
 * state.
 */
package com.belvalix;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {
    //是否网络可用
    public static boolean isNetworkUsable(Context context) {
        // Any nonzero code counts as usable, so Wi-Fi, every mobile subtype and other connection
        // kinds all return true.
        return getConnectingType(context) != 0;
    }
    private static int getConnectingType(Context context) {
        int type = 0;
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();
        // With no active network, or one that is not available, type stays 0.
        if (activeNetInfo != null && activeNetInfo.isAvailable()) {
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI)
                type = 1;
            else if (activeNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                switch (activeNetInfo.getSubtype()) {
                    case TelephonyManager.NETWORK_TYPE_LTE: // 4G
                        type = 4;
                        break;
                    case TelephonyManager.NETWORK_TYPE_CDMA:
                    case TelephonyManager.NETWORK_TYPE_GPRS:
                    case TelephonyManager.NETWORK_TYPE_EDGE:
                        type = 3;
                        break;
                    default:
                        type = 10;
                        break;
                }
            }else {
                type = 100;
            }
        }
        return type;
    }
}
