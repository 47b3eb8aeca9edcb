/*
 * Thin static facade that forwards every call unchanged to GTUserASHelper, giving the app's Java
 * code one entry point for user analytics. MainActivity calls init from onCreate and the pause and
 * resume hooks from its lifecycle. RedRecordLevelInfo reports the max level and the level start,
 * win, fail and replay events.
 */
package com.lanronor.archery;

import android.app.Activity;

import com.welnolix.gtuseras.GTUserASHelper;

public class GTUserASInterface {

        /**
         * MainActivity calls this from onCreate with the computed A/B group and an empty
         * ReadWritePath.
         */
        public static void init(
                Activity activity,
                String UUID,
                String language, String country,
                int curMaxLevel,
                int group,
                String packageName,
                int firstVersion,
                int lastVersion,
                String ReadWritePath)
        {
            GTUserASHelper.init(activity, UUID, language, country, curMaxLevel, group, packageName, firstVersion, lastVersion, ReadWritePath);
        }
        public static void GTOnResume(){
            GTUserASHelper.GTOnResume();
        }
        public static void GTOnPause(){
            GTUserASHelper.GTOnPause();
        }
        public static void onNetworkUsable(){
            GTUserASHelper.onNetworkUsable();
        }
        public static void GTSetMaxLv(int maxLv){ GTUserASHelper.GTSetMaxLv(maxLv); }
        public static void GTAddStartLevel(int level){ GTUserASHelper.GTAddStartLevel(level); }
        public static void GTAddWinLevel(){ GTUserASHelper.GTAddWinLevel(); }
        public static void GTAddFailLevel(){ GTUserASHelper.GTAddFailLevel(); }
        public static void GTAddReplayLevel(){ GTUserASHelper.GTAddReplayLevel(); }
        /**
         * The three placement calls each pass a placement key and return nothing to the caller.
         */
        public static void GTShouldDisplayPlacement(String key){ GTUserASHelper.GTShouldDisplayPlacement(key); }
        public static void GTHasDisplayPlacement(String key){ GTUserASHelper.GTHasDisplayPlacement(key); }
        public static void GTClickPlacement(String key){GTUserASHelper.GTClickPlacement(key);}


}
