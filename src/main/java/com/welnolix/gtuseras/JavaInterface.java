/*
 * Device queries and services built on GTUserASHelper.mainActivity, so GTUserASHelper.init must
 * run before any method that uses it: screen resolution, a background GET whose body is posted
 * back through GTHttpResponse, and string storage in the "GTUserASInfo" preferences file. The
 * version and model queries read Build fields only and need no activity.
 */
package com.welnolix.gtuseras;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.WindowManager;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class JavaInterface {
    private static String PreferencesName = "GTUserASInfo";
    
    public static int getAndroidAPIVersion() {
        return android.os.Build.VERSION.SDK_INT;
    }
    
    public static String getAndroidVersion() {
        return android.os.Build.VERSION.RELEASE;
    }
    
    public static String getDeviceResolution() {
        WindowManager windowManager = (WindowManager) GTUserASHelper.mainActivity.getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        // From API 17 getRealSize gives the full physical size, e.g. "1080x1920"; older devices
        // use getWidth/getHeight.
        if(Build.VERSION.SDK_INT >= 17){
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            return String.valueOf(outPoint.x) + "x" + String.valueOf(outPoint.y);
        }
        
        return String.valueOf(display.getWidth()) + "x"  + String.valueOf(display.getHeight());
    }
    
    public static String getDeviceName() {
        return android.os.Build.MODEL;
    }
    
    /**
     * Each call starts a new thread; only an HTTP 200 produces a callback, so other status codes
     * and exceptions give native code no response; callbackKey comes back as the index so the
     * caller can match the reply.
     */
    static void sendHttp(final String url, final int errorRepeatTimes, final int repeatIntervalTime, final int callbackKey) {
        new Thread(new Runnable(){
            public void run(){
                try{
                    URL u = new URL(url);
                    HttpURLConnection connection = (HttpURLConnection) u.openConnection();
                    connection.setRequestMethod("GET");
                    connection.connect();
                    
                    int code = connection.getResponseCode();
                    if(code == HttpURLConnection.HTTP_OK) {
                        InputStream inputStream = connection.getInputStream();
                        final String result = Utils.is2String(inputStream);
                        // The native callback is posted to the UI thread rather than run on the
                        // worker thread.
                        GTUserASHelper.mainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                GTUserASHelper.GTHttpResponse(callbackKey, result);
                            }
                        });
                    }
                }catch(Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }
    
    static void setStringForKey(String key, String value) {
        SharedPreferences userPreferences = GTUserASHelper.mainActivity.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
        // apply makes the value readable at once and writes it to disk in the background.
        userPreferences.edit().putString(key, value).apply();
    }
    
    static String getStringForKey(String key, String def){
        SharedPreferences userPreferences = GTUserASHelper.mainActivity.getSharedPreferences(PreferencesName, Context.MODE_PRIVATE);
        // def is returned when the key has never been stored.
        return userPreferences.getString(key, def);
    }
}
