package com.cyvebex.tool;

import org.json.JSONObject;

/**
 * 网络请求类 所有URL拼接
 */
public class HttpRequest {

	// 请求广告id的地址
	private static String mAdIdUrl = "http://ads.sdkbackend.example/sdkaccount/wwwsdk/gateway.php";
	// 请求升级后台地址
	private static String mLevelUpdateUrl = "http://update.sdkbackend.example/sdkaccount/wwwsdk/gateway.php";
	// 请求数据的URL
	private static String mLevel = "http://ads2.sdkbackend.example/appfloor/selfpush/gameframe/www/wwwroot/saveFloorMes.php";
	// 发送忠诚用户URL
	private static String mLoyalUserUrl = "http://other.sdkbackend.example/other/www/wwwroot/gateway.php";

	// 发送GPPGleAdID
	public static String mGppgleAdIdForUUIDUrl = "http://adtrack.sdkbackend.example/adtrack/www/wwwroot/gateway.php";

	// 获取是否显示去广告框的地址
	public static String mAdPositionShowUrl = "http://other.sdkbackend.example/other/www/wwwroot/testAdPos.php";

	// 获取是否显示去广告框的地址
	public static String mAdDayShowUrl = "http://other.sdkbackend.example/other/www/wwwroot/testAdPosDay.php";

	/**
	 * 根据入参，返回数组URL
	 * 
	 * @param packname
	 *            应用名字
	 * @param uuid
	 *            设备唯一id
	 * @param version
	 *            版本号
	 * @param country
	 *            国家
	 * @param userType
	 *            用户类型
	 * @param installedDay
	 *            安装天数
	 * @param isEncrypt
	 *            是否加密
	 * @return URL数组
	 */
	public static String[] getAdIdUrlListFromParameter(String packname,String uuid,
			int version, String country, int userType, int installedDay, boolean isEncrypt) {
		JSONObject data = new JSONObject();
		try {
			data.put("packname", packname);
			data.put("uuid", uuid);
			data.put("version", version);
			data.put("country", country);
			data.put("UserType", userType);
			data.put("installedDay", installedDay);
		} catch (Exception e) {

		}
		String sAct = "100";
		String sData = data.toString();
		String sTest = "&test=1";
		// When encrypting, both act and data go through Tool.getStringForEncrypt and the test flag
		// is dropped. Unencrypted requests always end with "&test=1", e.g.
		// "?act=100&data={...}&test=1".
		if(isEncrypt){ // 加密
			sAct = Tool.getStringForEncrypt(sAct);
			sData = Tool.getStringForEncrypt(sData);
			sTest = "";
		}
		// This is a single-element array, the same shape the list-style getters return.
		String[] url = new String[1];
		// url 拼接
		String parameter = "?act=" + sAct
				+ "&data=" + sData+sTest;
		url[0] = mAdIdUrl + parameter;

		return url;
	}

	/**
	 * 根据入参，返回后台升级URL
	 * 
	 * @param packname
	 *            应用名字
	 * @param md5
	 *            MD5值
	 * @param isEncrypt
	 *            是否加密
	 * @return URL
	 */
	public static String getLevelUpdateUrlFromParameter(String packname,
			String md5, boolean isEncrypt) {
		JSONObject data = new JSONObject();
		try {
			data.put("packname", packname);
			data.put("md5", md5);
		} catch (Exception e) {

		}
		String sAct = "101";
		String sData = data.toString();
		String sTest = "&test=1";
		// This follows the same act/data/test rule as the ad id request, with act 101.
		if(isEncrypt){ // 加密
			sAct = Tool.getStringForEncrypt(sAct);
			sData = Tool.getStringForEncrypt(sData);
			sTest = "";
		}
		String url = mLevelUpdateUrl + "?act=" + sAct
				+ "&data=" + sData+sTest;

		return url;
	}

	/**
	 * 得到请求数据的URL列表
	 * 
	 * @param packname
	 *            包名应用
	 * @param param
	 *            附加参数
	 * @return URL列表
	 */
	public static String[] getLevelDataUrlListFromParameter(String packname,
			String param) {
		String[] url = new String[1];
		// url 拼接
		String parameter = "?packname=" + packname + "&" + param;
		url[0] = mLevel + parameter;
		return url;
	}

	/**
	 * 获取发送gghm的URL
	 * 
	 * @param userTable
	 *            忠诚用户发送URL的表名
	 * @param googleId
	 *            Google Id
	 * @return URL地址
	 */
	public static String getGoogleAdIdUrlFromParameter(String userTable,
			String googleId) {

		String loyalUserUrl = "";
		try {

			// AES加密
			AES aes = new AES();
			byte[] googleIdByte = googleId.getBytes("UTF8");
			String code = aes.encrypt(googleIdByte);
			// 请求URL地址
			JSONObject data = new JSONObject();
			data.put("table", userTable);
			data.put("gghm", code);
			// The JSON object is wrapped in square brackets, and test=1 is always sent here,
			// whatever the encryption setting of other requests.
			loyalUserUrl = mLoyalUserUrl + "?act=301&data=[" + data.toString()
					+ "]&test=1";
			Tool.log_v("LoyalUserUrl", loyalUserUrl);
		} catch (Exception e) {
			loyalUserUrl = "";
		}
		return loyalUserUrl;
	}
	
	/**
	 * 提交GG登录ID和UUID
	 * @param packname
	 * @param uuid
	 * @param googleId
	 * @return
	 */
	public static String getGppgleAdIdUrlForUUIDUrl(String packname, String uuid, String googleId){
		String gppgleAdIdUrl = "";
		try {
			String redEncodeStr = Tool.getRedEncode(googleId);
			JSONObject data = new JSONObject();
			data.put("pn", packname);
			data.put("ia", redEncodeStr);
			data.put("ud", uuid);
			// Act 111 pairs the encoded id with uuid, and act 112 pairs it with the channel. Both
			// post to the same endpoint and return "" if building fails.
			gppgleAdIdUrl = mGppgleAdIdForUUIDUrl + "?act=111&data=[" + data.toString()
			+ "]&test=1";
		} catch (Exception e) {

		}
		return gppgleAdIdUrl;
	}
	
	/**
	 * 提交GG登录ID和Channel
	 * @param packname
	 * @param googleId
	 * @param s2sChannel
	 * @return
	 */
	public static String getGppgleAdIdUrlForUUID2Url(String packname, String googleId, String s2sChannel){
		String gppgleAdIdUrl = "";
		try {
			String redEncodeStr = Tool.getRedEncode(googleId);
			JSONObject data = new JSONObject();
			data.put("pn", packname);
			data.put("ia", redEncodeStr);
			data.put("cn", s2sChannel);
			gppgleAdIdUrl = mGppgleAdIdForUUIDUrl + "?act=112&data=[" + data.toString()
			+ "]&test=1";
		} catch (Exception e) {

		}
		return gppgleAdIdUrl;
	}
	
	/**
	 * 获取设置是否显示去广告框的url
	 * 
	 * @param packname
	 *            应用名字
	 * @param position
	 *            广告位置
	 * @return URL
	 */
	public static String getAdPositionShowUrl(String packname,String position) {
		return mAdPositionShowUrl + "?packname=" + packname + "&pos=" + position;
	}
	
	
	/**
	 * 获取设置是否显示去广告框的url
	 * 
	 * @param packname
	 *            应用名字
	 * @param curDay
	 *            天数
	 * @param num
	 *            次数
	 * @return URL
	 */
	public static String getAdDayShowUrl(String packname,int curDay,int num) {
		// curDay is sent as spareDay and num as times, e.g. (pkg, 3, 2) gives
		// "?packname=pkg&times=2&spareDay=3".
		return mAdDayShowUrl + "?packname=" + packname + "&times=" + num + "&spareDay=" + curDay;
	}
}
