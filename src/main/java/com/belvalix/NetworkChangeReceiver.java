/*
 * Receives connectivity broadcasts and, only when NetworkUtils reports the network usable, asks
 * Return and GTUserASInterface to resend their pending data.
 */
package com.belvalix;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanronor.archery.GTUserASInterface;

public class NetworkChangeReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        //网络可用时补发数据
        if (NetworkUtils.isNetworkUsable(context)) {
            Return.onNetworkReceiver(context);
            GTUserASInterface.onNetworkUsable();
        }
    }
}
