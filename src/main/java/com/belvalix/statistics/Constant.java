/*
 * Process-wide mutable settings held in static fields: launch-count thresholds for prompts and ad
 * refresh, preference file and key names, and logging and statistics switches.
 */
package com.belvalix.statistics;

public class Constant {
    public static int targetLaunchNum_recommend = 0;	//启动几次后弹出小推荐
    public static int targetLaunchNum_evaluate = 0;	//启动几次后弹出评级
    public static int targetLaunchNum_ad = 0; 			//启动几次后刷新广告
    public static String settingName = "Cocos2dxPrefsFiles";
    public static String key_launchNum = "launchNum";	//启动次数(累计)
    public static String key_isEvaluate = "isEvaluate";	//用户已经评价
    public static int viewCloseButton = 0;	//评级后关闭按钮的素材引用
	
	public static boolean isLog = true;	//统计是否记录log
    public static boolean isStatistics = false;
}
