/*
 * Builds request URLs for statistics, Lua error and C++ error reports, opens HTTP POST
 * connections, and parses a response stream into a JSONObject. These are independent static calls.
 * The only shared state is the random generator and the test flag set by setIsTestUrl, which only
 * getUrlFromParameter reads.
 */
package com.belvalix.statistics;

import android.net.Uri;
import android.util.Base64;

import com.cyvebex.tool.Tool;

import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpRequest {
	private static String mUrlTestAddress = "http://stats-test.example/appfloor/selfpush/gameframe/www/wwwroot/gateway.php";
	private static Random mRandom = new Random();
	private static boolean mIsTestUrl = false;

	private static String mLuaErrorUrlAddress = "http://stats.example/appfloor/selfpush/gameframe/www/wwwroot/gateway.php";
	private static String mCppErrorUrlAddress = "http://crash-report.example/other/www/wwwroot/gateway.php";

	public static void setIsTestUrl(boolean isTest) {
		mIsTestUrl = isTest;
	}

	public static String getUrlAddress() {
        String[] urlAddressList = new String[10];

        for(int i = 0; i < urlAddressList.length; i++){
            urlAddressList[i] = "http://stats.example/appfloor/selfpush/gameframe/www/wwwroot/gateway.php";
        }

		// Every slot holds the same address, so whatever index is drawn the same address comes
		// back.
		int index = mRandom.nextInt(urlAddressList.length);
		return urlAddressList[index];
	}

	public static InputStream getInputStreamFromUrl(String url) {
		InputStream content = null;
		try
		{
			URL u=new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			// A chunk length of 0 asks HttpURLConnection for its default chunk size.
			c.setChunkedStreamingMode(0);
			c.setDoInput(true);
			c.connect();
			content = c.getInputStream();

		} catch (Exception e)
		{
			// Any failure, such as a bad URL, a connect error or an HTTP error status, is printed,
			// and the method returns null, so callers must check for null.
			e.printStackTrace();
		}
		return content;
	}
	public static InputStream postFromUrl(String url, JSONObject Param) {
		InputStream content = null;
		try
		{
			URL u=new URL(url);
			HttpURLConnection c = (HttpURLConnection) u.openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setChunkedStreamingMode(0);
			c.setDoInput(true);

			OutputStream os = c.getOutputStream();
			BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
			// The body is form-style: one data field holding the object wrapped in a JSON array,
			// e.g. data=[{"a":1}].
			String jsonInfo = "data=["+Param.toString()+"]";
			writer.write(jsonInfo);
			writer.flush();
			writer.close();
			os.close();

			// getOutputStream above has already connected, so this call has no further effect.
			c.connect();
			content = c.getInputStream();

		} catch (Exception e)
		{
			e.printStackTrace();
		}
		return content;
	}
	// 拼接统计请求url
	public static String getUrlFromParameter(int act,JSONObject content, boolean hasScreenRecord){
		String protocolHead = getUrlAddress();
		if(mIsTestUrl){
			protocolHead = mUrlTestAddress;
			Tool.log_v("statistics","测试url:"+protocolHead);
		}else{
			Tool.log_v("statistics","正常url:"+protocolHead);
		}

		String sURL = "";
		if(hasScreenRecord){
			// With a screen record the data parameter is left out and content is not read.
			sURL = protocolHead+"?act="+act+"&test=1";
		}else{
			// The JSON is URL-encoded into the query.
			sURL = protocolHead+"?act="+act+"&data="+Uri.encode("["+content.toString()+"]")+"&"+"test=1";
		}
		return sURL;
	}
	// 获取JSONObject
	public static JSONObject getJSONObjectForInputStream(InputStream in){
		// Stays null if the text is not a valid JSON object.
		JSONObject object=null;
		String data_string = Tool.getStringForInputStream(in);
		Tool.log_v("tao","data_string:"+data_string);
		try {
			object=new JSONObject(data_string);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object;
	}
	
	// 拼接Lua错误上报url
	public static String getLuaErrorUrlFromParameter(int act,JSONObject content){
		// The JSON text is Base64 encoded with the URL-safe alphabet and no line breaks, then
		// URL-encoded; if URL encoding throws, the plain Base64 string is used.
		String sArgument = Base64.encodeToString(content.toString().getBytes(),Base64.URL_SAFE | Base64.NO_WRAP);
		try {
			sArgument = URLEncoder.encode(sArgument,"UTF-8");
		} catch (Exception e) {
		}
		return mLuaErrorUrlAddress+"?act="+act+"&data="+sArgument+"&"+"test=1";
	}

	// 拼接Cpp错误上报url
	public static String getCppErrorUrlFromParameter(int act,JSONObject content){
		// Here the JSON text goes into the query as-is, with neither Base64 nor URL encoding.
		return mCppErrorUrlAddress+"?act="+act+"&data="+content.toString()+"&"+"test=1";
	}

}
