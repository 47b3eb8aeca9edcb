/*
 * Tracks a player's first-install facts, daily logins and play time on the device and reports them
 * to a remote gateway through HTTP GET requests whose query carries JSON. Lifecycle hooks (init,
 * onResume, onPause, onNetworkReceiver, handSendRequest) drive two report paths. One is a
 * once-per-calendar-day retention report (act 304) with a UUID, a server-supplied login date, a
 * bitmap of days since the first local login, version codes, one-shot AES-encrypted device fields
 * and spare slots. The other is an "everyday" report (act 305) of the previous day's play seconds
 * and login count. Most persisted values go through Tool key/value calls and are mirrored in
 * static fields loaded lazily, with a sentinel (0, -1, "" or "null") meaning not loaded. The act
 * 304 send needs a stored server login date, which onResume first fetches with act 303.
 */
package com.belvalix;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;

import com.belvalix.statistics.Statistics;
import com.cyvebex.tool.AES;
import com.cyvebex.tool.Tool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The lifecycle hooks and send paths use only static members, so their state is shared by the
 * whole process, including the background threads started here.
 */
public class Return {
    public static boolean inited = false;
    /**
     * Context used for the version code, the screen resolution and the package name. init sets it,
     * onNetworkReceiver sets it only while it is null, and onDestroy clears it.
     */
    public static Context mActivity = null;
    /**
     * Each row is {lookup URL, JSON key that holds the country code in that service's reply}.
     * getIpAddress tries rows 0 to 2 in random order and row 3 last.
     */
    private static String[][] urlCfg = new String[][]{
            {"http://freegeoip.net/json/", "country_code"},
            {"http://ip-api.com/json", "countryCode"},
            {"http://ipinfo.io/json", "country"},
            {"http://geo.service.example/selfpush/gameframe/www/wwwroot/getCountry.php", "countryCode"}
    };
    /**
     * Sentinel returned when a country lookup fails. The country getters also treat it as "nothing
     * stored yet".
     */
    public static String countryDef = "unknown";

    Map<Long, Integer> loginNumForDayMap = new HashMap<>();

    /**
     * Must run before the send paths, because it stores the context they use. It seeds the first
     * version code, the first local login day and the UUID only when their stored values are
     * missing, so later launches keep the first-install values.
     */
    public static void init(final Activity activity) {
        inited = true;
        mActivity = activity;

        // Writes 0 to int spare slot 0. If the stored value was different, setIntSpareListForIndex
        // also clears the send day, so the next daily check sends.
        setIntSpareListForIndex(0, 0);

        //第一次登陆游戏的版本号
        if (getFirstVersionCode() == 0) {
            putFirstVersionCode();
        }

        //记录第一次的登录日期
        if (getClientLoginDay() == 0) {
            putClientLoginDay();
        }

        // A blank UUID marks the first run: a new UUID is stored and a start-state level event is
        // logged once for it.
        if (getRandomUUID().equals("")) {
            //生成用户UUID
            String uuid = Tool.createRandomUUID();
            setRandomUUID(uuid);

            //第一次启动游戏
            Statistics.levelInfoEvent(uuid, 0, 0, Statistics.newLevelState_start, 0, 0, 0, 0, 0, "", 0);

        }
    }

    /**
     * Clears both static context references. A later init or onNetworkReceiver call sets them
     * again.
     */
    public static void onDestroy() {
        mActivity = null;
        Tool.mActivity = null;
    }

    /**
     * Manual trigger for the read-only report (isSaveData false). That report reuses the stored
     * bitmap and does not record the send day, so the daily check stays open.
     */
    public static void handSendRequest() {
        if (isIntervalSendDayFinished()) {
            resetRequest();
            sendRequest(false);
        }
    }

    /**
     * Connectivity callback that may run without init. It adopts the given context only if none is
     * set, then sends like handSendRequest.
     */
    public static void onNetworkReceiver(Context context) {
        if (mActivity == null) {
            mActivity = context;
            Tool.mActivity = context;
        }

        if (isIntervalSendDayFinished()) {
            resetRequest();
            sendRequest(false);
        }
    }

    /**
     * On the first check of a new day, a missing server login date (0) is fetched first, and that
     * fetch then sends a saving report. Otherwise a saving report is sent directly. A saving
     * report that succeeds records the send day, so later resumes on the same day skip this
     * branch. enterGame runs on every resume.
     */
    public static void onResume() {
        if (isIntervalSendDayFinished()) {
            if (getServerLoginDate() == 0) {//第一次启动游戏
                saveTimeForServer();
            } else {
                resetRequest();
                sendRequest(true); // save
            }
        }

        //Everyday
        enterGame();
    }

    /**
     * Records the exit time and adds this session's seconds to today's total.
     */
    public static void onPause() {
        //Everyday
        exitGame();
    }

    //保存服务器时间
    private static void saveTimeForServer() {
        // The network I/O runs on a new thread. The reply's "data" field is read with getInt,
        // widened to long and stored as the server login date. A saving report follows, now that a
        // date exists to send.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    String url = getUrlServerTime();
                    Tool.log_v("Return", "展示请求地址(303)：:" + url);

                    InputStream in = getInputStreamFromUrl(url);
                    JSONObject object = Tool.getJSONObjectForInputStream(in);
                    in.close();

                    Tool.log_v("Return", "Result:" + object.toString());
                    long time = object.getInt("data");
                    putServerLoginDate(time);

                    resetRequest();
                    sendRequest(true); // save
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Does network I/O on the calling thread; the caller shown here invokes it from the act 304
     * worker thread. Example: a shuffle of [0,1,2] may give [2,0,1], and appending 3 gives
     * [2,0,1,3]. The loop stops at the first service whose reply differs from countryDef. If all
     * four fail, or anything throws, countryDef is returned.
     */
    public static String getIpAddress() {
        String country = countryDef;

        try {
            // random
            List<Integer> list = new ArrayList<Integer>();
            for (int i=0; i<3; i++)
                list.add(i);
            Collections.shuffle(list);

            // default
            list.add(3);

            // get
            for (int i=0; i<4; i++) {
                String[] service = urlCfg[list.get(i)];
                // Rows with an empty URL are skipped and country keeps its earlier value. That
                // value is countryDef, because the loop has already exited after any success.
                if (!service[0].equals(""))
                    country = getIpAddressNet(mActivity, service[0], service[1]);
                if (!country.equals(Return.countryDef))
                    break;
            }
        } catch (Exception e) {
        }

        return country;
    }

    /**
     * Makes a single attempt. Any exception on the way (opening the stream, parsing JSON, a
     * missing key) is swallowed and countryDef is returned. The Context parameter is not read.
     */
    public static String getIpAddressNet(Context activity, final String url, final String countryKey) {
        String country = countryDef;
        try {
            final InputStream inputStream = getInputStreamFromUrl(url);
            final String retStr = Tool.getStringForInputStream(inputStream);
            inputStream.close();
            Tool.log_v("Del:", "Ret:" + retStr);

            JSONObject json = new JSONObject(retStr);
            // JSONObject.get throws when the key is absent, which sends control to the catch and
            // leaves countryDef. toString also turns non-string values into text.
            country = json.get(countryKey).toString();
        } catch (Exception e) {
        }
        return country;
    }

    /**
     * Tries the first service up to 5 times and sleeps 5 s after each failed attempt. In the worst
     * case it blocks about 25 s plus the request times.
     */
    public static String getIpAddressNet(Context activity) {
        String country = countryDef;
        for (int timers = 0; timers < 5; timers++) {
            try {
                String url = "http://freegeoip.net/json/";
                final InputStream inputStream = getInputStreamFromUrl(url);
                String retStr = Tool.getStringForInputStream(inputStream);
                inputStream.close();
                Tool.log_v("Del:", "Ret:" + retStr);

                JSONObject json = new JSONObject(retStr);
                country = json.get("country_code").toString();
            } catch (Exception e) {
            }
            // Only a countryDef result triggers the pause. A real code ends the loop at once.
            if (country.equals(countryDef)) {
                try {
                    Thread.sleep(5000);
                } catch (Exception e2) {
                }
            } else {
                break;
            }
        }

        return country;
    }

    /**
     * Returns the country stored under "returnCountry". If that is empty or countryDef, it runs
     * the network lookup and stores whatever comes back. A stored countryDef makes the next call
     * look up again.
     */
    public static String getCountryCodeForServer() {
        String key = "returnCountry";
        String ret = Tool.getStringForKey(key);
        if (ret.equals("") || ret.equals(countryDef)) {
            // 主动查询
            ret = getIpAddress();

            // 更新
            Tool.putStringForKey(key, ret);
        }

        return ret;
    }

    /**
     * Makes no network call. When no looked-up country is stored, it falls back to the default
     * locale's country, which can be an empty string if that locale has none.
     */
    public static String getCountryCode() {
        String key = "returnCountry";
        String ret = Tool.getStringForKey(key);
        if (ret.equals("") || ret.equals(countryDef)) {
            // 当前语言
            ret = Locale.getDefault().getCountry();
        }

        return ret;
    }

    //上传服务器数据
    private static int requestRepeat = 0;//同一天请求次数
    /**
     * requestRepeat counts replies whose status is not 1 and is shared by all send threads.
     * resetRequest zeroes it before each fresh send. With a max of 5, the first attempt plus four
     * retries are made, 5 s apart: after the fifth failure the count is 5, which is not below the
     * max, so it stops.
     */
    private static int requestRepeatMax = 5;//同一天请求次数限制

    private static void resetRequest() {
        requestRepeat = 0;
    }

    /**
     * Builds a positional JSON array on the calling thread and sends it on a new thread. The
     * positions are: 0 UUID, 1 server date, 2-11 bitmap words, 12 first version, 13 current
     * version, 14-18 device fields, 19 channel, 20 Google ID, 21-25 string spares, 26-75 int
     * spares. Exceptions while building are swallowed.
     */
    private static void sendRequest(final boolean isSaveData) {
        try {
            final JSONArray dataInfoArray = new JSONArray();

            //0、用户UUID
            String uuid = getRandomUUID();
            dataInfoArray.put(0, uuid);
            Tool.log_v("Return", "uuid:" + uuid);

            //1、服务器登陆时间
            long date = getServerLoginDate();
            // Without a server date nothing is sent; onResume's act 303 path supplies one.
            if (date == 0) {//服务器时间不存在
                Tool.log_v("return", "服务器时间不存在");
                return;
            }
            dataInfoArray.put(1, date);
            Tool.log_v("Return", "date:" + date);

            //2~11、存取存储的登陆天数
            if (isSaveData) {//存储
                // A saving send marks today's bit and persists it through createReturnArray.
                mReturnArray = createReturnArray();
            } else {//直接获取
                // A read-only send only loads the stored words covering the current interval.
                mReturnArray = getReturnArray(getCurIntervalLoginDay());
            }
            for (int i = 0; i < mReturnArray.length; i++) {
                dataInfoArray.put(2 + i, mReturnArray[i]);
                Tool.log_v("Return", "mReturnArray[" + i + "]:" + mReturnArray[i]);
            }

            //12、第一天打开游戏的版本号
            int code = getFirstVersionCode();
            dataInfoArray.put(12, code);
            Tool.log_v("Return", "code:" + code);

            //13、当前游戏版本号
            int curCode = Tool.getVersionCode(mActivity);
            dataInfoArray.put(13, curCode);
            Tool.log_v("Return", "curCode:" + curCode);

            String deviceName = "";
            String deviceScreen = "";
            String language = "";
            String country = "";
            String deviceVersion = "";
            // Device fields are encrypted and filled only until a send succeeds. After that they
            // go as empty strings. Slot 17 set here is replaced on the worker thread.
            if (!isSendDeviceInfoFinished()) {
                AES aes = new AES();
                //14、手机型号
                deviceName = Build.MODEL;
                Tool.log_v("Return", "deviceName:" + deviceName);
                deviceName = aes.encrypt(deviceName.getBytes("UTF8"));

                //15、设备分辨率
                deviceScreen = Tool.getDisplayScreenResolution(mActivity);
                Tool.log_v("Return", "deviceScreen:" + deviceScreen);
                deviceScreen = aes.encrypt(deviceScreen.getBytes("UTF8"));

                //16、当前语言
                language = Locale.getDefault().getLanguage();
                Tool.log_v("Return", "language:" + language);
                language = aes.encrypt(language.getBytes("UTF8"));

                //17、国家
                country = Locale.getDefault().getCountry();
                Tool.log_v("Return", "country:" + country);
                country = aes.encrypt(country.getBytes("UTF8"));

                //18、OS版本
                deviceVersion = Build.VERSION.RELEASE;
                Tool.log_v("Return", "deviceVersion:" + deviceVersion);
                deviceVersion = aes.encrypt(deviceVersion.getBytes("UTF8"));
            }
            dataInfoArray.put(14, deviceName);
            dataInfoArray.put(15, deviceScreen);
            dataInfoArray.put(16, language);
            dataInfoArray.put(17, country);
            dataInfoArray.put(18, deviceVersion);

            //19、获取渠道设置的渠道
            String channel = Return.getChannel();
            dataInfoArray.put(19, channel);
            Tool.log_v("Return", "channel:" + channel);

            //20、googleID
            String googleId = "";
            // The Google ID is included only until a successful send that carried a non-empty ID.
            // After that the flag is set and slot 20 stays "".
            if (!isSendGoogleIdFinished()) {
                googleId = Return.getGoogleId();
                if (!googleId.equals("")) {
                    AES aes = new AES();
                    googleId = aes.encrypt(googleId.getBytes("UTF8"));
                    Tool.log_v("testGoogle", "googleId_encrypt:" + googleId);
                }
            }
            // A final copy lets the worker thread tell whether an ID was actually sent before it
            // marks the ID as done.
            final String fGoogleId = googleId;
            dataInfoArray.put(20, googleId);

            //21~25、保存数据(增加个数已更新数据库)
            String[] stringSpareList = getStringSpareList(); //21~25
            for (int i = 0; i < stringSpareList.length; i++) {
                dataInfoArray.put(21 + i, stringSpareList[i]);
            }

            //26~75:（增加个数已更新数据库）
            int[] intSpareList = getIntSpareList(); //26~75
            // 50 int spares fill positions 26 to 75; int spare slot 49 lands at position 75.
            for (int i = 0; i < intSpareList.length; i++) {
                dataInfoArray.put(26 + i, intSpareList[i]);
            }

            // Slot 17 is overwritten on every send with the encrypted country from
            // getCountryCodeForServer, even once the other device fields go empty. That lookup may
            // hit the network, which is why it runs here. The array is wrapped as {"p": package
            // name, "i": array} and sent as act 304.
            new Thread(new Runnable() {
                public void run() {
                    try {
                        AES aes = new AES();
                        String country = aes.encrypt(getCountryCodeForServer().getBytes("UTF8"));
                        dataInfoArray.put(17, country);

                        JSONObject data = new JSONObject();
                        data.put("p", mActivity.getPackageName());//包名
                        data.put("i", dataInfoArray);//信息
                        String url = getUrlFromParameter(304, data);
                        Tool.log_v("Return", "展示请求地址(304):" + url);
                        InputStream in = getInputStreamFromUrl(url);
                        JSONObject result = Tool.getJSONObjectForInputStream(in);
                        in.close();

                        Tool.log_v("Return", "Result:" + result.toString());
                        int status = result.getInt("status");
                        // Status 1 means success. Only saving sends record today as the send day,
                        // so read-only sends never close the daily window.
                        if (status == 1) {
                            if (!isSendDeviceInfoFinished()) {//第一次安装后首次上传设备信息
                                setSendDeviceInfoFinished();
                            }

                            if (!isSendGoogleIdFinished() && !fGoogleId.equals("")) {//第一次安装后首次上传googleID
                                Tool.log_v("testGoogle", "setSendGoogleIdFinished");
                                setSendGoogleIdFinished();
                            }

                            if (isSaveData) {
                                setSendDay();//成功后记录上传数据的当前时间
                            }
                        } else {
                            // A retry calls sendRequest again, which rebuilds the array from
                            // current state and starts a fresh thread. This thread then ends.
                            requestRepeat++;
                            if (requestRepeat < requestRepeatMax) {
                                try {
                                    Thread.sleep(5000);
                                } catch (Exception e) {
                                }
                                sendRequest(isSaveData);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //levelType游戏模式：存于整形备用列表索引49
    public static int mLevelType = 0;

    /**
     * The level type lives in int spare slot 49, the last of 50 slots. Changing it clears the send
     * day.
     */
    public static int getLevelType() {
        return getIntSpareForIndex(49);
    }

    public static void setLevelType(int levelType) {
        setIntSpareListForIndex(49, levelType);
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String[] mStringSpareList = new String[]{"null", "null", "null", "null", "null"};//备用字符串列表：21-25位(5个)(增加个数已更新数据库)

    //备用字符串列表：21-25位(5个)(增加个数已更新数据库)
    public static String[] getStringSpareList() {
        //读取存储的数据
        for (int i = 0; i < mStringSpareList.length; i++) {
            // Fills every cache slot from storage and returns the shared cache array itself, not a
            // copy.
            mStringSpareList[i] = getStringSpareForIndex(i);
        }
        return mStringSpareList;
    }

    //读取字符串列表index位置的字符串：index:0-(m_StringSpareList.length-1)
    public static String getStringSpareForIndex(int index) {
        // The literal "null" means not loaded yet. There is no range check here: an index outside
        // 0 to 4 throws ArrayIndexOutOfBoundsException.
        if (mStringSpareList[index].equals("null")) {
            mStringSpareList[index] = Tool.getStringForKey("Return_StringSpareList_" + index);
        }
        return mStringSpareList[index];
    }

    //保存字符串列表index位置的字符串：index:0-(m_StringSpareList.length-1)
    public static void setStringSpareListForIndex(int index, String value) {
        // Out-of-range indexes are only logged; nothing is stored.
        if (index >= 0 && index < mStringSpareList.length) {
            mStringSpareList[index] = getStringSpareForIndex(index);
            // Storage is written and the send day cleared only when the value changes, so setting
            // the same value again triggers no extra send.
            if (!mStringSpareList[index].equals(value)) {//不一致时更新
                Tool.log_v("return", "StringSpareIndex_" + index + "_update:" + mStringSpareList[index] + "=>" + value);
                mStringSpareList[index] = value;
                Tool.putStringForKey("Return_StringSpareList_" + index, mStringSpareList[index]);
                resetSendDay();
            }
        } else {
            //不可用
            Tool.log_v("Return", "字符串备用列表支持索引:(0-" + (mStringSpareList.length - 1) + ")");
        }
    }


    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    private static int[] mIntSpareList = new int[]{-1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1,
            -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1, -1};//备用整形列表(50位)(增加个数已更新数据库)

    //备用整形列表(50位)(增加个数已更新数据库)
    private static int[] getIntSpareList() {
        // Loads all 50 int spares, which are sent at positions 26 to 75, and returns the cache
        // array itself.
        for (int i = 0; i < mIntSpareList.length; i++) {
            mIntSpareList[i] = getIntSpareForIndex(i);
        }
        return mIntSpareList;
    }

    //读取整形列表index位置的整形：index:0-(m_IntSpareList.length-1)
    public static int getIntSpareForIndex(int index) {
        // -1 means not loaded. A stored value of -1 therefore makes every call read storage again.
        // There is no range check: indexes outside 0 to 49 throw.
        if (mIntSpareList[index] == -1) {
            mIntSpareList[index] = Tool.getIntForKey("Return_IntSpareList_" + index);
        }
        return mIntSpareList[index];
    }

    //保存整形列表index位置的整形：index:0-(m_IntSpareList.length-1)
    public static void setIntSpareListForIndex(int index, int value) {
        // Same rules as the string setter: out-of-range indexes are only logged, and only a
        // changed value is stored and clears the send day.
        if (index >= 0 && index < mIntSpareList.length) {
            mIntSpareList[index] = getIntSpareForIndex(index);
            if (mIntSpareList[index] != value) {//不一致时更新
                Tool.log_v("return", "IntSpareIndex_" + index + "_update:" + mIntSpareList[index] + "=>" + value);
                mIntSpareList[index] = value;
                Tool.putIntForKey("Return_IntSpareList_" + index, value);
                resetSendDay();
            }
        } else {
            //不可用
            Tool.log_v("Return", "整形备用列表支持索引:(0-" + (mIntSpareList.length - 1) + ")");
        }
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //1、用户UUID
    private static String mRandomUUID = ""; //1、用户UUID

    public static String getRandomUUID() {
        // An empty cache means not loaded; a stored empty UUID is read again on each call.
        if (mRandomUUID.equals("")) {
            mRandomUUID = Tool.getStringForKey("RandomUUID"); //1、用户UUID
        }
        return mRandomUUID;
    }

    public static void setRandomUUID(String uuid) {
        mRandomUUID = uuid;
        Tool.putStringForKey("RandomUUID", uuid); //1、用户UUID
    }

    //2、登录时间
    public static long mServerLoginDate = 0;//2、登录时间
    public static long getServerLoginDate() {
        // 0 means no server date yet, and it blocks both report paths. sendEverydayRequest treats
        // the value as seconds, adding 86400 per day.
        if (mServerLoginDate == 0) {
            mServerLoginDate = Tool.getLongForKey("ReturnServerLoginDate2"); //2、登录时间
        }
        return mServerLoginDate;
    }

    public static void putServerLoginDate(long date) {
        mServerLoginDate = date;
        Tool.putLongForKey("ReturnServerLoginDate2", date); //2、登录时间
    }

    //3、本地登录天数(每日0点更新)
    public static long mClientLoginDay = 0; //3、本地登录天数(每日0点更新)
    public static long getClientLoginDay() {
        // 0 means unset; init calls putClientLoginDay only in that case, so the first day is kept.
        if (mClientLoginDay == 0) {
            mClientLoginDay = Tool.getLongForKey("ReturnClientLoginDay2"); //3、本地登录天数(每日0点更新)
        }
        return mClientLoginDay;
    }

    public static void putClientLoginDay() {
        Date d = new Date();
        // UTC day number: epoch milliseconds divided by 86,400,000. Example: 1,700,000,000,000 ms
        // gives 19675.
        long longtime = d.getTime() / 1000 / 60 / 60 / 24;
        mClientLoginDay = longtime;
        Tool.putLongForKey("ReturnClientLoginDay2", longtime); //3、本地登录天数(每日0点更新)
    }

    //获取m_ClientLoginDay到今天间隔天数
    public static int getCurIntervalLoginDay() {
        // Days between the first local login day and today. Example: first day 19675 and today
        // 19680 give 5. A negative gap (clock moved back) or a missing first day gives 0.
        Date d = new Date();
        long newtime = d.getTime() / 1000 / 60 / 60 / 24;
        long oldtime = getClientLoginDay();
        int day = (int) (newtime - oldtime);
        if (day <= 0 || oldtime == 0) {
            day = 0;
        }
        return day;
    }

    //4、上次数据更新间隔天数
    private static int mReturnIntervalLoginDay = -1; //4、上次数据更新间隔天数

    public static void putIntervalLoginDay(int day) {
        // Last interval whose bit was marked. createReturnArray compares against it so that each
        // day is marked once.
        mReturnIntervalLoginDay = day;
        Tool.putIntForKey("ReturnIntervalLoginDay2", day); //4、上次数据更新间隔天数
    }

    public static int getIntervalLoginDay() {
        // -1 means not loaded.
        if (mReturnIntervalLoginDay == -1) {
            mReturnIntervalLoginDay = Tool.getIntForKey("ReturnIntervalLoginDay2"); //4、上次数据更新间隔天数
        }
        return mReturnIntervalLoginDay;
    }

    //5、存储记录登录天数的数组
    public static int[] mReturnArray = new int[]{0, 0, 0, 0, 0, 0, 0, 0, 0, 0}; //5、存储记录登录天数的数组

    /**
     * Loads only the words that cover intervalDay: count = min((d-1)/32+1, 10). For example, d=5
     * gives 1, d=40 gives 2, and d=0 gives 1 because -1/32 truncates to 0. If any of those words
     * is already nonzero in memory, storage is not read and the cache is used as is.
     */
    public static int[] getReturnArray(int intervalDay) {
        boolean isInit = false;
        int index = Math.min(((intervalDay - 1) / 32) + 1, mReturnArray.length);
        for (int i = 0; i < index; i++) {
            if (mReturnArray[i] != 0) {
                isInit = true;
                break;
            }
        }
        if (!isInit) {
            for (int i = 0; i < index; i++) {
                mReturnArray[i] = Tool.getIntForKey("ReturnUnitLoginDay2_" + i); //5、存储记录登录天数的数组
            }
        }
        return mReturnArray;
    }

    public static void putReturnArray(int intervalDay, int index, int value) {
        // Loads the words covering intervalDay before the write, so the other cached words are not
        // left unloaded.
        mReturnArray = getReturnArray(intervalDay);
        mReturnArray[index] = value;
        Tool.putIntForKey("ReturnUnitLoginDay2_" + index, value); //5、存储记录登录天数的数组
    }


    //创建天数存储数组
    //先取出存储mReturnArray，将间隔天数内的天数添加到mReturnArray中.其间隔单元为: index = (m_CurIntervalDay-1) / 32 + 1;单元内索引为:curUnitIndex = (m_CurIntervalDay-1) % 32
    public static int[] createReturnArray() {
        // The local variable shadows the static field, but getReturnArray returns the static
        // array, so writes still reach the cache. Example: interval 40 gives unit 1, bit 7, so
        // word 1 |= 128. Interval 1 gives unit 0, bit 0. The cap of 320 gives unit 9, bit 31,
        // which makes that word negative.
        int[] mReturnArray;
        int curIntervalDay = getCurIntervalLoginDay();
        int oldIntervalDay = getIntervalLoginDay();
        Tool.log_v("Return", "curIntervalDay:" + curIntervalDay);
        Tool.log_v("Return", "oldIntervalDay:" + oldIntervalDay);

        // On the first day, or after the clock moves back, the interval is 0: no bit applies, so
        // the cache is returned without loading.
        if (curIntervalDay == 0) {
            //没有数据
            Tool.log_v("Return", "没有数据");
            mReturnArray = Return.mReturnArray;
        } else {
            //更新数据
            if (curIntervalDay > 32 * 10) {
                Tool.log_v("Return", "最大统计320天");
                curIntervalDay = 32 * 10;
            }

            // Loads the words that covered the last recorded interval before OR-ing today's bit
            // into them.
            mReturnArray = getReturnArray(oldIntervalDay);
            Tool.log_v("Return", "mReturnArray:" + mReturnArray);

            // A second saving send on the same day lands here, so nothing is persisted again.
            if (curIntervalDay <= oldIntervalDay) {
                //不需要更新
                Tool.log_v("Return", "不需要更新");
            } else {
                //更新整形数组(间隔天数增长)
                int curUnit = (curIntervalDay - 1) / 32;//点亮坐标所在单元
                int curUnitDay = (curIntervalDay - 1) % 32;//单元内天数
                Tool.log_v("Return", "curUnit:" + curUnit);
                Tool.log_v("Return", "curUnitDay:" + curUnitDay);

                mReturnArray[curUnit] = mReturnArray[curUnit] | (1 << curUnitDay);//更新单元值
                Tool.log_v("Return", "mReturnArray_new:" + mReturnArray);

                putReturnArray(curIntervalDay, curUnit, mReturnArray[curUnit]);//保存

                // Recording the interval makes later saving sends on the same day take the
                // no-update branch.
                putIntervalLoginDay(curIntervalDay);//保存
            }
        }

        return mReturnArray;
    }

    //6、第一次安装后打开游戏版本号
    public static int mFirstVersionCode = 0; //6、第一次安装后打开游戏版本号

    //保存第一次打开游戏的版本号
    public static void putFirstVersionCode() {
        // Read from the current app version at first init; 0 means unset for getFirstVersionCode.
        int version = Tool.getVersionCode(mActivity);
        mFirstVersionCode = version;
        Tool.putIntForKey("ReturnFirstVersionCode", version); //6、第一次安装后打开游戏版本号
    }

    public static int getFirstVersionCode() {
        if (mFirstVersionCode == 0) {
            mFirstVersionCode = Tool.getIntForKey("ReturnFirstVersionCode"); //6、第一次安装后打开游戏版本号
        }
        return mFirstVersionCode;
    }

    //7、渠道号
    public static String mChannel = ""; //7、渠道号

    //更新渠道号
    public static void setChannel(String channel) {
        // Loads the stored channel first, so only a real change is persisted and clears the send
        // day.
        mChannel = getChannel();
        if (!mChannel.equals(channel)) {
            Tool.log_v("return", "mChannelUpdate:" + mChannel + "=>" + channel);
            mChannel = channel;
            Tool.putStringForKey("ReturnChannel", mChannel); //7、渠道号
            resetSendDay();
        }
    }

    //获取渠道号
    public static String getChannel() {
        if (mChannel.equals("")) {
            mChannel = Tool.getStringForKey("ReturnChannel");//7、渠道号
        }
        return mChannel;
    }

    //8、googleID
    private static int mIsSendGoogleIdFinished = -1; //8、googleID
    public static String mGoogleId = "";

    /**
     * 是否已发送google ID
     */
    private static boolean isSendGoogleIdFinished() {
        // -1 means not loaded; any nonzero stored value counts as sent.
        if (mIsSendGoogleIdFinished == -1) {
            mIsSendGoogleIdFinished = Tool.getIntForKey("return_mIsSendGoogleIdFinished2"); //8、googleID
        }
        return mIsSendGoogleIdFinished != 0;
    }

    private static void setSendGoogleIdFinished() {
        mIsSendGoogleIdFinished = 1;
        Tool.putIntForKey("return_mIsSendGoogleIdFinished2", 1); //8、googleID
    }

    /**
     * 保存google ID
     */
    public static void setGoogleId(String id) {
        // Compares against the cached field only. If getGoogleId has not run yet in this process,
        // the cache is "" and any nonblank ID counts as a change, which rewrites it and clears the
        // send day.
        Tool.log_v("testGoogle", "setGoogleId:" + mGoogleId);
        if (!mGoogleId.equals(id)) {
            mGoogleId = id;
            Tool.putStringForKey("return_googleId", mGoogleId); //8、googleID
            resetSendDay();
        }
    }

    /**
     * 获得Google ID
     */
    public static String getGoogleId() {
        if (mGoogleId == "") {
            mGoogleId = Tool.getStringForKey("return_googleId"); //8、googleID
        }
        Tool.log_v("testGoogle", "getGoogleId:" + mGoogleId);
        return mGoogleId;
    }

    //9、设备信息
    private static int mIsSendDeviceInfoFinished = -1; //9、设备信息

    //是否已发送设备信息
    private static boolean isSendDeviceInfoFinished() {
        // -1 means not loaded; any nonzero stored value counts as sent.
        if (mIsSendDeviceInfoFinished == -1) {
            mIsSendDeviceInfoFinished = Tool.getIntForKey("return_isSendDeviceInfoFinished2"); //9、设备信息
        }
        return mIsSendDeviceInfoFinished != 0;
    }

    private static void setSendDeviceInfoFinished() {
        mIsSendDeviceInfoFinished = 1;
        Tool.putIntForKey("return_isSendDeviceInfoFinished2", 1); //9、设备信息
    }

    //10、上次发送数据的时间
    private static long mSendDay = -1; //10、上次发送数据的时间

    /**
     * True when today's UTC day number is greater than the stored send day. After resetSendDay
     * stores 0, it is true on any real date. The computed gap is only logged.
     */
    private static boolean isIntervalSendDayFinished() {
        Date d = new Date();
        long newtime = d.getTime() / 1000 / 60 / 60 / 24;
        long oldtime = getSendDay();
        int day = (int) (newtime - oldtime);
        Tool.log_v("return", "IntervalSendDay2:" + day);
        return newtime > oldtime;
    }

    //重置时间
    private static void resetSendDay() {
        // Storing 0 reopens the daily window, so the next lifecycle check sends.
        mSendDay = 0;
        Tool.putLongForKey("ReturnIntervalSendDay2", 0); /*10、上次发送数据的时间*/
    }

    //保存发送数据的日期
    private static void setSendDay() {
        // Stores today's day number, which closes the window until the UTC date changes.
        Date d = new Date();
        long longtime = d.getTime() / 1000 / 60 / 60 / 24;
        mSendDay = longtime;
        Tool.putLongForKey("ReturnIntervalSendDay2", longtime); /*10、上次发送数据的时间*/
    }

    //获取发送数据的日期
    private static long getSendDay() {
        // -1 means not loaded; resetSendDay writes 0, not -1, so the reset value is read as a real
        // day 0.
        if (mSendDay == -1) {
            mSendDay = Tool.getLongForKey("ReturnIntervalSendDay2"); /*10、上次发送数据的时间*/
        }
        return mSendDay;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    public static String getUrlServerTime() {
        //测试地址
        return "http://stats.service.example/remain/www/wwwroot/gateway.php?act=303&data=1&test=1";
    }

    public static String getUrlFromParameter(int act, JSONObject data) {
        String urlAddress = "http://stats.service.example/remain/www/wwwroot/gateway.php";

        // The JSON is wrapped in [ ] and then percent-encoded with Uri.encode before being placed
        // in the query.
        return urlAddress + "?act=" + act + "&data=" + Uri.encode("[" + data.toString() + "]") + "&test=1";
    }

    /**
     * Opens a GET connection and returns its stream. On any exception it prints the trace and
     * returns null; the callers' own try blocks catch what follows.
     */
    public static InputStream getInputStreamFromUrl(String url) {
        InputStream inputStream = null;
        try {
            URL u = new URL(url);
            HttpURLConnection c = (HttpURLConnection) u.openConnection();
            c.setRequestMethod("GET");
            c.setDoInput(true);
            c.connect();
            inputStream = c.getInputStream();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inputStream;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    /////////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    //Everyday
    public static long enterGameSec = 0;
    public static long exitGameSec = 0;

    //进入游戏
    public static void enterGame() {
        // Records the enter time and seeds the last login day on first use. When the day has
        // changed, it sends the previous day's report. It counts a login when at least 120 s have
        // passed since the last exit. Example: exit 1000 and enter 1150 give 150, so a login is
        // counted. With no stored exit (0), the gap is large and a login is counted.
        Tool.log_v("return_everyday", "enterGame");

        long curSec = Tool.getCurTimeSec();

        // The enter time is stored first, so getEnterGameSec below returns this session's value.
        setEnterGameSec(curSec);

        long curDay = curSec / 60 / 60 / 24;

        long lastDay = getLastLoginDay();
        if (lastDay == 0) {
            lastDay = curDay;
            setLastLoginDay(curDay);
        }

        Tool.log_v("return_everyday", "curDay:" + curDay);
        Tool.log_v("return_everyday", "lastDay:" + lastDay);

        // The report covers lastDay. lastDay only moves forward when the server replies with
        // status 1, so a failed send is retried on the next enterGame.
        if (curDay != lastDay) {//跨天登录，需要发送上次数据
            Tool.log_v("return_everyday", "发送数据");
            //发送登录数据
            sendEverydayRequest();
        }

        long enterSec = getEnterGameSec();
        long exitSec = getExitGameSec();
        Tool.log_v("return_everyday", "enterSec:" + enterSec);
        Tool.log_v("return_everyday", "exitSec:" + exitSec);
        Tool.log_v("return_everyday", "间隔时间:" + (enterSec - exitSec));
        if (enterSec - exitSec >= 2 * 60) {//本次登录和上次退出>2分钟，圈为一次登录
            Tool.log_v("return_everyday", "添加登入数");
            //添加登录次数
            addLoginNumForDay(curDay);
        }
    }

    //退出游戏
    public static void exitGame() {
        Tool.log_v("return_everyday", "exitGame");

        // Records the exit time and adds the session length to the exit day's total.
        long curSec = Tool.getCurTimeSec();
        setExitGameSec(curSec);

        long enterSec = getEnterGameSec();

        Tool.log_v("return_everyday", "curSec:" + curSec);
        Tool.log_v("return_everyday", "enterSec:" + enterSec);

        int sec = (int) (curSec - enterSec);
        Tool.log_v("return_everyday", "sec:" + sec);
        // Only positive gaps under a day count. The whole session goes to the exit day, so enter
        // 86,000 and exit 86,600 add 600 s to day 1 (86,600 / 86,400).
        if (sec > 0 && sec < 24 * 3600) {//离开-进入间隔小于一天的时间片段
            Tool.log_v("return_everyday", "添加使用时间");
            long curDay = curSec / 60 / 60 / 24;
            addUseSceForDay(curDay, sec);
        }
    }

    //保存进入时间
    public static void setEnterGameSec(long sec) {
        enterGameSec = sec;
        Tool.putLongForKey("ReturnEnterGameSec", sec);
    }

    //获得进入时间
    public static long getEnterGameSec() {
        // 0 means not loaded; a stored 0 is read again on each call.
        if (enterGameSec == 0) {
            //获得进入时间
            enterGameSec = Tool.getLongForKey("ReturnEnterGameSec");
        }
        return enterGameSec;
    }

    //保存退出时间
    public static void setExitGameSec(long sec) {
        exitGameSec = sec;
        Tool.putLongForKey("ReturnExitGameSec", sec);
    }

    //获得退出时间
    public static long getExitGameSec() {
        // 0 means not loaded; before any exit is stored, enterGame's 120 s test sees a large gap.
        if (exitGameSec == 0) {
            //获得退出时间
            exitGameSec = Tool.getLongForKey("ReturnExitGameSec");
        }
        return exitGameSec;
    }

    //添加指定日期登录次数
    public static void addLoginNumForDay(long curDay) {
        // Per-day counts are stored under a key ending in the day number, read, incremented and
        // written back.
        int num = getLoginNumForDay(curDay);
        num += 1;
        Tool.log_v("return_everyday", "curDay:" + curDay + ",loginNum:" + num);
        Tool.putIntForKey("ReturnLoginDay_" + curDay, num);
    }

    //获得指定日期登录次数
    public static int getLoginNumForDay(long day) {
        return Tool.getIntForKey("ReturnLoginDay_" + day);
    }

    //添加指定日期使用时间
    public static void addUseSceForDay(long day, int sec) {
        // Seconds are summed into an int under a key ending in the day number.
        int time = getUseSecForDay(day);
        time += sec;
        Tool.log_v("return_everyday", "curDay:" + day + ",useSce:" + time);
        Tool.putIntForKey("ReturnUseTime_" + day, time);
    }

    //获得指定日期使用时间
    public static int getUseSecForDay(long day) {
        return Tool.getIntForKey("ReturnUseTime_" + day);
    }

    public static long mLastLoginDay = 0;

    public static long getLastLoginDay() {
        // 0 means not loaded; enterGame seeds it with the current day on first use.
        if (mLastLoginDay == 0) {
            mLastLoginDay = Tool.getLongForKey("ReturnLastLoginDay");
        }
        return mLastLoginDay;
    }

    public static void setLastLoginDay(long day) {
        mLastLoginDay = day;
        Tool.putLongForKey("ReturnLastLoginDay", day);
    }

    //分组0,1-10
    public static int mEverydayGroup = 1;

    /**
     * The group is kept only in memory and starts at 1; it is sent at position 4 of the everyday
     * report.
     */
    public static void setGroup1_10(int group) {
        mEverydayGroup = group;
    }

    public static int getGroup1_10() {
        return mEverydayGroup;
    }

    //获得指定日期与本地首次登录日期的间隔天数
    public static int getIntervalLoginDayForDay(long curDay) {
        // Unlike getCurIntervalLoginDay, there is no clamp, so a day before the first login gives
        // a negative result.
        long oldtime = Return.getClientLoginDay();
        Tool.log_v("return_everyday", "oldtime:" + oldtime);
        int day = (int) (curDay - oldtime);
        return day;
    }

    //发送天数请求
    public static void sendEverydayRequest() {
        // curDay is captured on the calling thread so that a successful reply advances the last
        // login day to it. Position 1 is the server date plus 86400 seconds for each day from the
        // first login to lastDay. Example: first day 19675 and lastDay 19678 give date + 259200.
        try {
            final JSONArray infoArray = new JSONArray();
            final long curDay = Tool.getCurTimeSec() / 60 / 60 / 24;

            //0、用户UUID
            String uuid = Return.getRandomUUID();
            infoArray.put(0, uuid);

            //1、间隔天数
            long lastDay = getLastLoginDay();
            Tool.log_v("return_everyday", "lastDay:" + lastDay);

            int num = getIntervalLoginDayForDay(lastDay);
            Tool.log_v("return_everyday", "num:" + num);

            long date = getServerLoginDate();
            Tool.log_v("return_everyday", "date:" + date);

            // Without a server date the report is skipped, and lastDay stays unchanged for a later
            // attempt.
            if (date == 0) {//服务器时间不存在
                Tool.log_v("return_everyday", "却少服务器时间");
                return;
            }

            infoArray.put(1, date + 24 * 3600 * num);

            //2、日使用时间
            long useSec = getUseSecForDay(lastDay);
            infoArray.put(2, useSec);

            //3、日登录次数
            long loginNum = getLoginNumForDay(lastDay);
            infoArray.put(3, loginNum);

            //4、分组1-10
            int group = getGroup1_10();
            infoArray.put(4, group);

            new Thread(new Runnable() {
                public void run() {
                    try {
                        JSONObject data = new JSONObject();
                        data.put("p", mActivity.getPackageName());//包名
                        data.put("i", infoArray);//信息
                        String url = getEverydayUrlFromParameter(305, data);
                        Tool.log_v("return_everyday", "sendEverydayRequest_url:" + url);

                        final InputStream inputStream = Return.getInputStreamFromUrl(url);
                        JSONObject result = Tool.getJSONObjectForInputStream(inputStream);
                        inputStream.close();

                        Tool.log_v("return_everyday", "sendEverydayRequest_Result:" + result.toString());
                        int status = result.getInt("status");
                        if (status == 1) {
                            // Advancing lastDay stops the next enterGame on the same day from
                            // sending the report again.
                            setLastLoginDay(curDay);
                        }
                    } catch (Exception e) {
                    }
                }
            }).start();
        } catch (Exception e) {
        }
    }

    /**
     * Unlike getUrlFromParameter, the JSON and brackets go into the query without
     * percent-encoding.
     */
    public static String getEverydayUrlFromParameter(int act, JSONObject data) {
        String urlAddress = "http://stats.service.example/remain/www/wwwroot/gateway.php";

        return urlAddress + "?act=" + act + "&data=[" + data.toString() + "]&test=1";
    }


}
