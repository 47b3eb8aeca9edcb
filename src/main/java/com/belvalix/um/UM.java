/*
 * Holds the tracked channel both in memory and in the shared preferences under "um_channel", using
 * the Activity given to init for storage access, so init must run before the other methods.
 * getUmChannel reloads from storage for as long as the cached value is empty. updateUmChannel
 * replaces the channel with the referrer-derived pid only when that pid is non-empty.
 */
package com.belvalix.um;

import android.app.Activity;

import com.cyvebex.tool.Tool;

public class UM {

    private static Activity m_activity;

    private static String settingName = "Cocos2dxPrefsFiles";
    private static String mUmChannel = "";


    public static void init(final Activity activity){

        m_activity = activity;

    }


    public static String getUmChannel() {
        if (mUmChannel.equals("")) {
            mUmChannel = Tool.getStringForKey(m_activity, settingName, "um_channel");
        }
        return mUmChannel;
    }
    public static void putUmChannel(String value) {
        mUmChannel = value;
        Tool.putStringForKey(m_activity, settingName, "um_channel", value);
    }

    public static void updateUmChannel()
    {
        String newChannel = DJDBroadcastReceiver.pidOfTrack(m_activity);

        if (newChannel == null || newChannel.isEmpty())
            return;

        putUmChannel(newChannel);
    }

}
