/*
 * Java entry point for the native "gtuseras" library. Loading the class loads the library; init
 * stores the activity and its AssetManager in static fields, hands them to native code, then
 * passes user and version details to GTInitUser. The other methods are native event reports for
 * levels, placements, pause/resume and network availability, plus GTHttpResponse, which returns an
 * HTTP body to native code.
 */
package com.welnolix.gtuseras;

import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;

public class GTUserASHelper {
    /**
     * Read by JavaInterface for system services, preferences and UI-thread posting; null until
     * init runs.
     */
    public static Activity mainActivity;
    private static AssetManager sAssetManager;
    
    static {
        System.loadLibrary("gtuseras");
    }
    
    public static void init(Activity activity, String deviceId, String language, String country, int maxLv, int userGroup, String appId, int firstVersion, int currentVersion, String saveFilePath) {
        mainActivity = activity;
        sAssetManager = activity.getAssets();
        // The context reaches native code before GTInitUser is called on the next line.
        nativeSetContext(activity, sAssetManager);
        
        GTInitUser(deviceId, language, country, maxLv, userGroup, appId, firstVersion, currentVersion, saveFilePath);
    }
    
    private static native void GTInitUser(String deviceId, String language, String country, int maxLv, int userGroup, String appId, int firstVersion, int currentVersion, String saveFilePath);
    public static native void GTAddStartLevel(int level);
    public static native void GTAddWinLevel();
    public static native void GTAddFailLevel();
    public static native void GTAddReplayLevel();
    public static native void GTSetMaxLv(int maxLv);
    public static native void GTHasDisplayPlacement(String placement);
    public static native void GTClickPlacement(String placement);
    public static native void GTShouldDisplayPlacement(String placement);
    public static native void GTOnPause();
    public static native void GTOnResume();
    public static native void GTHttpResponse(int index, String response);
    public static native void onNetworkUsable();
    
    private static native void nativeSetContext(Context context,
                                                AssetManager am);
}
