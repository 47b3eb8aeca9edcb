/*
 * Captures the Play Store install referrer broadcast, stores the referrer string once in the
 * shared "Cocos2dxPrefsFiles" preferences, and reports it to a remote gateway on a background
 * thread. pidOfTrack parses the stored referrer into a source identifier by trying a pid
 * parameter, then utm_source, then several marker substrings, in that order. isOfferWallRef and
 * isAdwordsFbRef classify that identifier. When Return.inited is set, storing a referrer also
 * refreshes the UM channel and starts the ad ID send in RedData. A stored referrer that begins
 * with the deep-link prefix blocks every later overwrite.
 */
package com.belvalix.um;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.Log;

import com.belvalix.Return;
import com.cyvebex.all.RedData;
import com.cyvebex.tool.Tool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class DJDBroadcastReceiver extends BroadcastReceiver {

    /**
     * When true, isOfferWallRef returns true without parsing the referrer; it is set through
     * setOfferWallTest.
     */
    public static boolean mIsOfferWallTest = false;
    private static String mUrlAddress = "http://gateway.example/other/www/wwwroot/gateway.php";

    @Override
    public void onReceive(Context context, Intent intent) {

        Log.d("Unity", "Install Receiver");

        // Only the install referrer action is handled; any other action does nothing.
        if (intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) {
            // A referrer is stored only while nothing is stored yet, so the first broadcast wins;
            // the deep-link path in CyveBex calls putReferrerChannel directly and skips this
            // check.
            if (getReferrerChannel(context).equals(""))
            {
                String referrer = intent.getStringExtra("referrer");
                Log.d("Unity", "DJDBroadcastReceiver--referrer:" + referrer + "packname:"+context.getPackageName());

                // A null or empty extra is not stored, which leaves the slot free for a later
                // broadcast.
                if (!TextUtils.isEmpty(referrer)) {
                    putReferrerChannel(context, referrer);
                }

            }
        }
    }

    public static void setOfferWallTest(boolean isTest) {
        mIsOfferWallTest = isTest;
    }

    public static void putReferrerChannel(Context context, final String value) {

        // a Facebook deep-link channel is never overwritten
        if (!getReferrerChannel(context).startsWith("redgame://fb.com")){
            SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFiles", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = settings.edit();
            editor.putString("um_ReferrerChannel", value);
            editor.commit();

            // The commit must come first, because updateUmChannel reads the just-written value
            // through pidOfTrack, and Return.setChannel then takes the freshly stored UM channel.
            if (Return.inited){

                Log.d("Unity", "send updateUmChannel and Request...");
                UM.updateUmChannel();
                Return.setChannel(UM.getUmChannel());
                Return.handSendRequest();

                RedData.sendGoogleAdIdForUUID2();
            }

            // These values are read on the caller's thread and captured as finals for the
            // Runnable; the report is sent whether or not Return.inited is set.
            final String packname = context.getPackageName();
            final String language = getLanguage();
            final int versionCode = getVersionCode(context);

            new Thread(new Runnable() {

                @Override
                public void run() {

                    try {
                        JSONObject info = new JSONObject();
                        info.put("language", language);
                        info.put("versionCode", versionCode);
                        // Only the referrer is URL-encoded; getUrlFromParameter concatenates the
                        // JSON into the URL as is.
                        String referrer_urlEncode = URLEncoder.encode(value, "utf-8");
                        info.put("referrer", referrer_urlEncode);

                        JSONObject data = new JSONObject();
                        data.put("packname", packname);
                        data.put("info", info);

                        String url = getUrlFromParameter(104, data);
                        Tool.log_v("referrer", "展示请求地址(104):"+url);

                        // The response body is never read; the stream is opened only so that the
                        // request is made, then it is closed.
                        InputStream in = getInputStreamFromUrl(url);

                        in.close();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            }).start();
        }
    }

    public static String getReferrerChannel(Context context) {
        SharedPreferences settings = context.getSharedPreferences("Cocos2dxPrefsFiles", Context.MODE_PRIVATE);
        return settings.getString("um_ReferrerChannel", "");
    }



    /**
     * Example: for "utm_source=abc&pid=net_x" there is no "?", so the split on "&" gives
     * "utm_source=abc" and "pid=net_x"; the second key is pid, so the result is "net", the text
     * before the first underscore. Without a pid, the utm_source value up to the next "&" is used;
     * after that, the marker checks return the marker names themselves.
     */
    public static String pidOfTrack(Context context){

        // Because ret starts empty, the pid block always runs.
        String ret = "";
        //----------------pid in Url------------------
        if(ret.equals("")){
            String referenceChannel = getReferrerChannel(context);

            String spStr;
            // With a "?" the regex splits at both "?" and "&", so the path part of a full URL
            // becomes an item of its own that can't match pid.
            if(referenceChannel.contains("?"))
                spStr = "[?&]";
            else
                spStr = "&";

            String[] arr = referenceChannel.split(spStr);

            for(int i=0;i<arr.length;i++){
                String[] keyValue = arr[i].split("=");
                // A bare "pid" key with no "=value" (length 1) is skipped.
                if(keyValue[0].equals("pid") && keyValue.length > 1){
                    ret = keyValue[1].split("_")[0];
                    break;
                }
            }
        }


        //----------------Utm_source in Url------------------
        if(ret.equals(""))
            ret = subStringFromRge(getReferrerChannel(context),"utm_source=","&");


        //mat
        if(ret.equals(""))
            ret = subStringFromFind(getReferrerChannel(context),"mat_click_id","mat_click_id");
        //ads
        if(ret.equals(""))
            ret = subStringFromFind(getReferrerChannel(context),"adsplayload=CAE","adsplayload");

        // This returns "campaigntype=a", which isAdwordsFbRef then matches by prefix.
        if(ret.equals(""))
            ret = subStringFromFind(getReferrerChannel(context),"campaigntype=a&network=","campaigntype=a");


        Log.v("Del:", "reference:" + getReferrerChannel(context));
        Log.v("Del:", "pid:" + ret);

        return ret;
    }
    /**
     * Returns the text after the first startStr up to the next endStr, or to the end when endStr
     * is empty or not found; it returns "" when startStr is absent. Example: "a=1&utm_source=x&b"
     * with "utm_source=" and "&" gives "x".
     */
    public static String subStringFromRge(String str,String startStr,String endStr){
        String ret = "";
        int sIdx = str.indexOf(startStr);
        if(sIdx != -1){
            int fStart = sIdx+startStr.length();
            if(!endStr.equals("")){
                int eIdx = str.indexOf(endStr, fStart);
                if(eIdx != -1){
                    ret = str.substring(fStart, eIdx);
                }else{
                    ret = str.substring(fStart);
                }
            }
            else{
                ret = str.substring(fStart);
            }
        }
        return ret;
    }
    /**
     * Returns armStr when findStr occurs anywhere in str, and "" otherwise.
     */
    public static String subStringFromFind(String str,String findStr,String armStr){
        String ret = "";
        int sIdx = str.indexOf(findStr);
        if(sIdx != -1){
            ret = armStr;
        }
        return ret;
    }


    public static Boolean isOfferWallRef(Context context){
        // The test flag short-circuits; otherwise the pid must exactly equal one of the three
        // names.
        if(!mIsOfferWallTest){
            String pid = pidOfTrack(context);
            String[] owArr = {"supersonicads","tapjoy","sponsorpay"};
            for(int i=0;i<owArr.length;i++){
                if(pid.equals(owArr[i])){
                    return true;
                }
            }
            return false;
        }
        return true;


    }

    /**
     * This is a prefix match, so any pid starting with "fb-" counts.
     */
    public static Boolean isAdwordsFbRef(Context context){
        String pid = pidOfTrack(context);
        String[] adwordsFbArr = {"adwords","fb-","campaigntype=a"};
        for(int i=0;i<adwordsFbArr.length;i++){
            if(pid.startsWith(adwordsFbArr[i])){
                return true;
            }
        }
        return false;
    }

    /**
     * Returns 0 when the package lookup fails.
     */
    public static int getVersionCode(Context context) {
        int versionCode = 0;
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pinfo = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            versionCode = pinfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {}

        return versionCode;
    }

    public static String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    /**
     * Example: act 104 gives mUrlAddress + "?act=104&data=[{...}]&test=1"; test=1 is always
     * appended.
     */
    public static String getUrlFromParameter(int act, JSONObject data){

        return mUrlAddress + "?act=" + act + "&data=[" + data.toString() + "]&test=1";
    }

    /**
     * Any failure is printed and yields null instead of an exception.
     */
    public static InputStream getInputStreamFromUrl(String url) {

        InputStream inputStream = null;

        try {
            URL urlObj = new URL(url);
            HttpURLConnection connection = (HttpURLConnection)urlObj.openConnection();

            connection.setRequestMethod("GET");
            connection.setDoInput(true);
            connection.connect();

            inputStream = connection.getInputStream();
        }
        catch(Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

}
