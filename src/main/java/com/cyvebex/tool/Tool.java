/*
 * Static helpers shared by the reporting code: logging gated by Constant.isLog, UUID and clock
 * values, stream reading, encryption and encoding, the Google advertising id, and
 * SharedPreferences access. The methods that take no Context read and write the
 * Constant.settingName file through the static mActivity, so it must hold a Context before any of
 * them runs, or they throw NullPointerException; the tests assign it the application. Several
 * methods only forward to Return, HttpRequest, NetworkUtils or DJDBroadcastReceiver.
 */
package com.cyvebex.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;

import com.belvalix.NetworkUtils;
import com.belvalix.Return;
import com.belvalix.statistics.Constant;
import com.belvalix.um.DJDBroadcastReceiver;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 工具类：日志、存储、网络、编码
 */
public class Tool {

	// 无参数方法使用的上下文
	public static Context mActivity = null;

	public static void log_v(String tag, String msg) {
		if (Constant.isLog) {
			Log.v(tag, msg);
		}
	}

	public static String createRandomUUID() {
		return UUID.randomUUID().toString();
	}

	public static long getCurTimeSec() {
		// Gives whole seconds since the epoch, truncated by integer division; for example
		// 1700000000999 ms gives 1700000000.
		return System.currentTimeMillis() / 1000;
	}

	public static String getStringForInputStream(InputStream in) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// On an IOException the bytes read so far are still decoded and returned, so the caller
		// gets a partial string, not null. The stream is left open for the caller to close.
		try {
			byte[] buffer = new byte[1024];
			int length;
			while ((length = in.read(buffer)) != -1) {
				out.write(buffer, 0, length);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The bytes are decoded once at the end, not per chunk, so a multi-byte UTF-8 character
		// split across two 1024-byte reads stays intact.
		return new String(out.toByteArray(), StandardCharsets.UTF_8);
	}

	public static JSONObject getJSONObjectForInputStream(InputStream in) {
		return com.belvalix.statistics.HttpRequest.getJSONObjectForInputStream(in);
	}

	public static int getIntForJSONObject(JSONObject object, String key) {
		// A missing or non-numeric key gives 0.
		return object.optInt(key, 0);
	}

	public static InputStream getInputStreamFromUrl(String url) {
		return Return.getInputStreamFromUrl(url);
	}

	public static boolean checkNetworkAvailable(Context context) {
		return NetworkUtils.isNetworkUsable(context);
	}

	public static int getVersionCode(Context context) {
		return DJDBroadcastReceiver.getVersionCode(context);
	}

	public static String getDisplayScreenResolution(Context context) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		// The result is width then height in pixels, for example "1080x1920", taken from the
		// current display metrics.
		return metrics.widthPixels + "x" + metrics.heightPixels;
	}

	// AES加密
	public static String getStringForEncrypt(String str) {
		// A null str throws inside the try, so it returns "" the same way a cipher failure does;
		// callers never see an exception.
		try {
			return new AES().encrypt(str.getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	public static String getRedEncode(String str) {
		// This only encodes and does not encrypt; Base64.decode with URL_SAFE reverses it, as the
		// tests do.
		return Base64.encodeToString(str.getBytes(StandardCharsets.UTF_8), Base64.URL_SAFE | Base64.NO_WRAP);
	}

	// 获取Google广告id(阻塞，需在子线程调用)
	public static String getIdThread(Context context) {
		// The call blocks on Google Play services and throws when made on the main thread. Any
		// failure yields "".
		try {
			return AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/*
	 * 存储
	 */
	public static String getStringForKey(Context context, String settingName, String key) {
		// A missing key reads as "", so an absent key and a stored empty string cannot be told
		// apart.
		return context.getSharedPreferences(settingName, Context.MODE_PRIVATE).getString(key, "");
	}

	public static void putStringForKey(Context context, String settingName, String key, String value) {
		// commit writes synchronously, so the value is on disk before the method returns, at the
		// cost of blocking the calling thread.
		context.getSharedPreferences(settingName, Context.MODE_PRIVATE).edit().putString(key, value).commit();
	}

	private static SharedPreferences getSettings() {
		return mActivity.getSharedPreferences(Constant.settingName, Context.MODE_PRIVATE);
	}

	public static String getStringForKey(String key) {
		return getStringForKey(mActivity, Constant.settingName, key);
	}

	public static void putStringForKey(String key, String value) {
		putStringForKey(mActivity, Constant.settingName, key, value);
	}

	public static int getIntForKey(String key) {
		// A missing key reads as 0 here, and as 0L or false in the getters below. A key stored
		// with another type makes a typed getter throw ClassCastException.
		return getSettings().getInt(key, 0);
	}

	public static void putIntForKey(String key, int value) {
		getSettings().edit().putInt(key, value).commit();
	}

	public static long getLongForKey(String key) {
		return getSettings().getLong(key, 0);
	}

	public static void putLongForKey(String key, long value) {
		getSettings().edit().putLong(key, value).commit();
	}

	public static boolean getBooleanForKey(String key) {
		return getSettings().getBoolean(key, false);
	}

	public static void putBooleanForKey(String key, boolean value) {
		getSettings().edit().putBoolean(key, value).commit();
	}

	// 返回副本，调用者可修改
	public static Set<String> getStringSetForKey(String key) {
		// The copy is needed because SharedPreferences does not allow changes to the set it
		// returns.
		return new HashSet<String>(getSettings().getStringSet(key, new HashSet<String>()));
	}

	// value为null时删除
	public static void putStringSetForKey(String key, Set<String> value) {
		if (value == null) {
			getSettings().edit().remove(key).commit();
		} else {
			getSettings().edit().putStringSet(key, value).commit();
		}
	}
}
