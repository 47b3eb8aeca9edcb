/*
 * Wraps string and boolean access to the shared "Cocos2dxPrefsFiles" preferences through
 * Return.mActivity, and sends the advertising ID once for installs from Adwords or Facebook
 * sources. sendGoogleAdIdForUUID2 runs on a new thread and proceeds only when isAdwordsFbRef is
 * true, a non-empty s2sChannel is stored and the finished flag is unset. It then fetches the ID
 * and requests the URL built by HttpRequest. The finished flag is set only when the JSON status is
 * 1. The flag is cached in a static field and persisted, so one success stops further sends across
 * restarts.
 */
package com.cyvebex.all;

import android.content.SharedPreferences;

import com.belvalix.Return;
import com.belvalix.um.DJDBroadcastReceiver;
import com.cyvebex.tool.HttpRequest;
import com.cyvebex.tool.Tool;

import java.io.InputStream;

import org.json.JSONObject;

public class RedData {

    private static String settingName = "Cocos2dxPrefsFiles";
    public static boolean mIsSendGoogleAdIdForUUID2Fininshed = false;
    public static boolean isSendGoogleAdIdForUUID2Fininshed() {
        // Only a false value is re-read from storage; once true, the cached value is kept.
        if (mIsSendGoogleAdIdForUUID2Fininshed == false) {
            mIsSendGoogleAdIdForUUID2Fininshed = getBooleanForKey("IsSendGoogleAdIdForUUID2Fininshed", false);
        }

        return mIsSendGoogleAdIdForUUID2Fininshed;
    }

    public static void setSendGoogleAdIdForUUID2Fininshed() {
        mIsSendGoogleAdIdForUUID2Fininshed = true;
        putBooleanForKey("IsSendGoogleAdIdForUUID2Fininshed", true);
    }
    public static void sendGoogleAdIdForUUID2(){

        new Thread(new Runnable(){
            public void run() {
                try {
                    Tool.log_v("GoogleAdId", "sendGoogleAdIdForUUID2");

                    // For any other referrer source the thread ends without sending.
                    if (DJDBroadcastReceiver.isAdwordsFbRef(Return.mActivity)) {
                        String s2sChannel = RedData.getStringForKey("s2sChannel");
                        if(!s2sChannel.equals("")){
                            if(isSendGoogleAdIdForUUID2Fininshed()){
                                Tool.log_v("GoogleAdId", "sendGoogleAdIdForUUID2_已发送");
                            }
                            else{
                                // An empty ID sends nothing and leaves the flag unset, so a later
                                // call tries again.
                                String id = Tool.getIdThread(Return.mActivity);

                                if (id.equals("")){
                                    Tool.log_v("GoogleAdId", "GoogleAdId2不存在");
                                }
                                else{
                                    String url = HttpRequest.getGppgleAdIdUrlForUUID2Url(Return.mActivity.getPackageName(),id,s2sChannel);
                                    Tool.log_v("GoogleAdId", "getGppgleAdIdUrlForUUIDUrl:"+url);
                                    InputStream in = Tool.getInputStreamFromUrl(url);
                                    JSONObject jsonObject = Tool.getJSONObjectForInputStream(in);
                                    Tool.log_v("GoogleAdId", "GoogleAdId2发送结果:"+jsonObject.toString());

                                    // Any status other than 1 leaves the flag unset, so the next
                                    // call sends again.
                                    int status = Tool.getIntForJSONObject(jsonObject, "status");

                                    //如果是1发送成功
                                    if(status ==1){
                                        Tool.log_v("GoogleAdId", "GoogleAdId2发送成功");
                                        setSendGoogleAdIdForUUID2Fininshed();
                                    }

                                }
                            }
                        }

                    }

                } catch (Exception e) {
                    // Network or JSON failures end here and leave the finished flag unset.
                    e.printStackTrace();
                }
            }

        }).start();
    }

    private static void putBooleanForKey(String key, boolean value) {
        // Mode 0 is MODE_PRIVATE, and commit writes synchronously before returning.
        SharedPreferences settings = Return.mActivity.getSharedPreferences(settingName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }

    private static boolean getBooleanForKey(String key, boolean defaultValue) {
        SharedPreferences settings = Return.mActivity.getSharedPreferences(settingName, 0);
        return settings.getBoolean(key, defaultValue);
    }
    public static void putStringForKey(String key, String value) {
        SharedPreferences settings = Return.mActivity.getSharedPreferences(settingName, 0);
        SharedPreferences.Editor editor = settings.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getStringForKey(String key){
        SharedPreferences settings = Return.mActivity.getSharedPreferences(settingName, 0);
        // A missing key yields "", which the callers compare against.
        return settings.getString(key, "");
    }
}
