/*
 * Keeps small pieces of app state through Tool's get/put helpers: named sets of package names,
 * per-tag click and download counters, timestamps for expiry checks, and per-package award values.
 * Each set helper reads the whole set, changes it and writes it back under the same key. Position
 * tags gather in one set whose counters are read, reported and reset by
 * getJSONArrayForPositionSet. Per-item keys are built by appending a suffix such as "_click",
 * "_time" or "_awardNum" to the tag or package name.
 */
package com.cyvebex.tool;

import java.util.Date;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 所有数据获取
 * 
 *
 */
public class NativeData {

	/**
	 * Names of stored sets; callers pass these as appSetName to the set helpers below.
	 */
	public static String key_waitAppSet = "waitAppSet";
	public static String key_finishAppSet = "finishAppSet";
	public static String key_waitAppSetFb = "waitAppSetFacebook";//facebook
	
	public static String key_cbWaitAppSet = "cb_waitAppSet";
	/**
	 * Holds every tag passed to addPositionClickSet or addPositionDownloadSet since the last
	 * report.
	 */
	public static String key_adPositionSet = "cb_adPositionClickSet";

	public static Set<String> getAppSet(String appSetName) {
		return Tool.getStringSetForKey(appSetName);
	}

	/**
	 * 集合清空
	 */
	public static void removeAllForAppSet(String appSetName) {
		// Clearing is done by storing null under the key; reporting clears the position set the
		// same way.
		Tool.putStringSetForKey(appSetName, null);
	}

	/**
	 * 删除某个包名
	 */
	public static void removePackNameForAppSet(String appSetName,
			String packName) {
		// The set is read whole, changed and stored back; removing a name that is absent leaves it
		// unchanged.
		Set<String> appSet = Tool.getStringSetForKey(appSetName);
		appSet.remove(packName);
		Tool.putStringSetForKey(appSetName, appSet);
	}

	/**
	 * 集合添加包名
	 */
	public static void addPackNameForAppSet(String appSetName, String packName) {
		// Adding a name already present leaves the set unchanged, so each package appears once.
		Set<String> appSet = Tool.getStringSetForKey(appSetName);
		appSet.add(packName);
		Tool.putStringSetForKey(appSetName, appSet);
	}

	public static void addPositionClickSet(String tag) {
		Set<String> appSet = Tool.getStringSetForKey(key_adPositionSet);
		appSet.add(tag);
		Tool.putStringSetForKey(key_adPositionSet, appSet);

		// Counter key is the tag plus "_click", e.g. tag "home" uses "home_click"; a stored 3
		// becomes 4, and the pre-increment makes the new count the one stored and logged.
		int clickNum = Tool.getIntForKey(tag + "_click");
		Tool.putIntForKey(tag + "_click", ++clickNum);
		Tool.log_v("tao", "点击chartboot次数:" + clickNum);
	}

	public static void addPositionDownloadSet(String tag) {
		Set<String> appSet = Tool.getStringSetForKey(key_adPositionSet);
		appSet.add(tag);
		Tool.putStringSetForKey(key_adPositionSet, appSet);

		// Same scheme with the "_download" suffix, e.g. "home_download" going from 0 to 1.
		int downNum = Tool.getIntForKey(tag + "_download");
		Tool.putIntForKey(tag + "_download", ++downNum);
		Tool.log_v("tao", "下载chartboot次数:" + downNum);
	}

	/**
	 * Builds one object per recorded tag as {"tag", "view" = click count, "download" = download
	 * count}, zeroing each counter as it is read, so every click or download is reported once.
	 */
	public static JSONArray getJSONArrayForPositionSet() {
		JSONArray array = new JSONArray();
		try {
			Set<String> appSet = Tool.getStringSetForKey(key_adPositionSet);

			for (String tag : appSet) {
				JSONObject jsonObject = new JSONObject();
				jsonObject.put("tag", tag);
				Tool.log_v("tao", "tag:" + jsonObject.toString());

				int clickNum = Tool.getIntForKey(tag + "_click");
				Tool.putIntForKey(tag + "_click", 0);
				jsonObject.put("view", clickNum);
				Tool.log_v("tao", "view:" + jsonObject.toString());

				int downNum = Tool.getIntForKey(tag + "_download");
				Tool.putIntForKey(tag + "_download", 0);
				jsonObject.put("download", downNum);
				Tool.log_v("tao", "download:" + jsonObject.toString());

				array.put(jsonObject);

				Tool.log_v("tao", "array:" + array.toString());
			}

			// Runs only after the loop finishes; if an exception stops the loop early, the set
			// keeps its tags and the array holds the objects built so far.
			Tool.putStringSetForKey(key_adPositionSet, null);
		} catch (Exception e) {
			e.printStackTrace();
		}

		return array;
	}

	/**
	 * 记录应用的时间（以小时计）
	 */
	public static void putTimeForApp(String packName) {
		Date date = new Date();
		// Whole hours since the epoch, truncated by integer division, e.g. 7,200,000 ms gives 2.
		long longtime = date.getTime() / (60 * 60 * 1000);
		Tool.putLongForKey(packName + "_time", longtime);
	}

	/**
	 * 判断当前时间 与记录的应用时间对比 超过0.5天或时间倒退视为过期
	 */
	public static boolean isOverdueForApp(String packName) {
		boolean ret = false;
		Date date = new Date();
		long newtime = date.getTime() / (60 * 60 * 1000);
		long oldtime = Tool.getLongForKey(packName + "_time");
		// Expired after more than 12 hours or when the clock is now earlier than the stored hour,
		// e.g. stored 100: now 113 gives 13 > 12, true; now 112 gives false.
		if (newtime - oldtime > (24 / 2) || newtime < oldtime) {
			ret = true;
		}
		return ret;
	}

	public static void putTimeForString(String tag) {
		Date date = new Date();
		// Seconds since the epoch, stored under the same "_time" suffix as putTimeForApp.
		long longtime = date.getTime() / 1000;
		Tool.putLongForKey(tag + "_time", longtime);
	}

	public static boolean isOverdueForString(String tag, int time) {
		boolean ret = false;
		Date date = new Date();
		long newtime = date.getTime() / 1000;
		long oldtime = Tool.getLongForKey(tag + "_time");
		Tool.log_v("tao", "key:" + tag + "时间间隔:" + (newtime - oldtime));
		// time is in seconds, e.g. stored 1000, now 1061, time 60 gives 61 > 60, expired.
		if (newtime - oldtime > time || newtime < oldtime) {
			ret = true;
		}
		return ret;
	}
	
	public static void putAwardNumForApp(String packName, int awardNum){
		Tool.putIntForKey(packName + "_awardNum", awardNum);
	}
	
	public static int getAwardNumForApp(String packName){
		return Tool.getIntForKey(packName + "_awardNum");
	}
	
	public static void putAwardDescribeForApp(String packName, String describe){
		Tool.putStringForKey(packName + "_awardDescribe", describe);
	}
	
	public static String getAwardDescribeForApp(String packName){
		return Tool.getStringForKey(packName + "_awardDescribe");
	}
	
	/**
	 * Returns false when no set is stored; otherwise scans for an equal entry and stops at the
	 * first match.
	 */
	public static Boolean isPackNameForAppSet(String appSetName, String packName) {
		boolean ret = false;
		Set<String> appSet = Tool.getStringSetForKey(appSetName);
		if (appSet != null) {
			for (String app : appSet) {
				if (app.equals(packName)) {
					ret = true;
					break;
				}
			}
		} else {
			ret = false;
		}
		return ret;
	}
}
