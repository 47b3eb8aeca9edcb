/*
 * Collects gameplay and ad counters and reports them to a remote endpoint through HttpRequest,
 * each request on its own background thread. Counters live in static fields that load lazily from
 * Tool's key/value store on first read, with -1 meaning "not loaded yet", and are written back on
 * each change. levelInfoEvent is the main path: it updates per-level fail, quit and ad-click
 * records, builds a level array and a player array, then a worker thread adds one-time device info
 * and an optional compressed screen record and sends everything. A reply with status 1 marks those
 * one-time items as sent and fires the callback stored by registerCallback. init must run first,
 * because the reporting code reads the package name and version code from the stored Activity.
 */
package com.belvalix.statistics;

import android.app.Activity;
import android.os.Build;
import android.util.Base64;
import android.util.Log;

import com.lanronor.archery.JavaOperation;
import com.lanronor.archery.MainApplication;
import com.cyvebex.tool.AES;
import com.cyvebex.tool.GZipUtils;
import com.cyvebex.tool.Tool;

import java.io.InputStream;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class Statistics {
    /**
     * Set by registerCallback; after each successful levelInfoEvent report, excute is called with
     * mJson.
     */
    private static JavaOperation mOp;
    /**
     * The same object is reused by every levelInfoEvent call, so keys put into it, such as "lrt",
     * stay for later calls.
     */
    private static JSONObject mJson;
    private  static Activity  mActivity = null;
    /**
     * The string states are used only by onEvent and the String overload of getLevelRunTimeSec,
     * which compare them with equals.
     */
    public  static  String  levelState_start ="start" ;
    public  static  String  levelState_fail = "fail" ;
    public  static  String  levelState_finish = "finish";
    public  static  String  levelState_quit = "quit";
    /**
     * The numeric states used by levelInfoEvent: start 1, finish 2, fail 3, quit 4.
     */
    public static  int newLevelState_start=1;
    public static  int newLevelState_fail = 3;
    public static  int newLevelState_finish = 2;
    public static  int newLevelState_quit = 4;
    public static int mFirstVersionCode = 0;
    /**
     * Start time of the level in progress for the numeric path. It is -1 when no level is open:
     * set at start, and cleared back to -1 by fail, finish and quit.
     */
    private static long mLevelStartTimeSec =-1;
    /**
     * Start time for the string path; nothing resets it, so fail and finish measure from the most
     * recent string start.
     */
    private static long levelStartTimeSec = 0;
    /**
     * Three states: -1 not loaded yet, 0 device info not sent, any other value sent.
     */
    private static int mIsSendDeviceInfoFinished = -1;
    private static long mFirstRunTimeSec = -1;

    /**
     * The spare slots are appended in order to the end of the level and player arrays, so their
     * lengths (10 and 7) fix how many trailing values each report carries.
     */
    public static int mLevelGameSpareList[] = {0,0,0,0,0,0,0,0,0,0};
    public static int mPlayerGameSpareList[] = {0,0,0,0,0,0,0};
    /**
     * Each counter below starts at -1, which its getter takes as "load from the store".
     */
    public static int mAdShowNum = -1;
    public static int mBannerAdClickNum = -1;
    public static int mInterstitialAdValidClickNum = -1;
    public static int mAdValidClickNum[] = {-1, -1, -1, -1};
    /**
     * These values index the four-element per-type arrays; the type methods accept only values
     * from AdType_Admob (0) through AdType_Popularize (3).
     */
    public static int AdType_Admob = 0;
    public static int AdType_Facebook = 1;
    public static int AdType_Chartboost = 2;
    public static int AdType_Popularize = 3;
    public static int mInterstitialAdClickNum = -1;
    public static int mAdClickNumTypeArray[] = {-1, -1, -1, -1};
    private  static  int mCurMaxLevel = -1;
    private static int mCurLevel = -1;

    /**
     * On first launch, as decided by isFirstLaunchApp, this records the first-run time and the
     * current version code. Later launches only store the Activity. The reporting methods
     * dereference mActivity, so this must run before them.
     */
    public static void init(Activity activity){
        mActivity = activity;
        boolean isFirst = isFirstLaunchApp();
        if(isFirst){
            setFirstAppLaunchTimeSec();
            putFirstVersionCode();
        }
    }

    /**
     * "callback" is set to 1 only when both the operation and the JSON object are non-null. The
     * stored pair is used later after a successful level report.
     */
    public static  void  registerCallback(JavaOperation op,JSONObject json){
        mOp = op;
        mJson = json;
        if(mOp != null && mJson !=null){
            try {
                mJson.put("callback",1);
            }catch (Exception e){
                Log.e("Unity",e.toString());
            }
        }

    }

    public static void setLogMode(boolean isLog){
        Constant.isLog = isLog;
    }

    public static void  setTestUrlMode() {
        HttpRequest.setIsTestUrl(true);
    }






    /**
     * The request runs on a new thread and the response stream is closed unread. Any exception,
     * including one from a null mActivity, is swallowed without logging.
     */
    public static void luaErrorEvent(String pageName,String lineNum, String errorMsg, String traceback){

        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject data = new JSONObject();
                    data.put("packName",mActivity.getPackageName());
                    data.put("pageName",pageName);
                    data.put("lineNum",lineNum);
                    data.put("errorMsg",errorMsg);
                    data.put("traceback",traceback);
                    data.put("versionCode", Tool.getVersionCode(mActivity));
                    String url =  HttpRequest.getLuaErrorUrlFromParameter(200,data);
                    Tool.log_v("tao_statistics","展示请求地址(200)："+":"+url);
                    InputStream in =HttpRequest.getInputStreamFromUrl(url);
                    in.close();
                }catch (Exception e){

                }
            }
        }).start();

    }

    public static void levelInfoEvent(final String uuid, int levelType, final int level, final int levelState, int moves, final int score, final int star, final int curLevelSkill, int skillLv, String screenInfo, int screenInfoLevel){
        try {
            // An empty string stands in for null so that the equals checks further down cannot
            // throw.
            if(screenInfo == null){
                screenInfo="";
            }
            Tool.log_v("statistics_bug","a1");
            // A quit that arrives while no level is open is dropped before any counter changes.
            // For example, two quits in a row report only the first, because the first quit resets
            // the start time to -1.
            if(!isLevelStartFinished() && levelState == newLevelState_quit){
                return;
            }
            Tool.log_v("statistics_bug","a2");
            // Fail and quit counts are stored under the current level number, but the flags below
            // read level-1. For level 5, a fail increments "5levelFailNum", while isFirstFail
            // reads "4levelFailNum".
            if(levelState == newLevelState_fail){
                addLevelFailNum(level);
            }
            if(levelState == newLevelState_quit){
                addLevelQuitNum(level);
            }
            // The counts are reduced to 0/1 flags, so 3 earlier fails report as 1.
            int isFirstFail = getLevelFailNum(level-1);
            if(isFirstFail > 0){
                isFirstFail = 1;
            }
            int lastLevelQuitNum = getLevelQuitNum(level-1);
            if(lastLevelQuitNum > 0){
                lastLevelQuitNum = 1;
            }

            Tool.log_v("statistics_bug", "a3");

            // isFirstClickAd is 1 only the first time a nonzero ad-click count for level-1 is
            // reported, because the sent flag persists. The count is then reset to 0, so
            // levelClickNum reports only the clicks made since the previous event.
            int isFirstClickAd = 0;
            int levelClickNum = getLevelAdClick(level-1);
            if(levelClickNum > 0 && getIsLevelAdClickSend(level-1) == false){
                isFirstClickAd = 1;
                setLevelAdClickSendFinished(level-1);
            }
            setLevelAdClick(level-1,0);

            //关卡状态
            int isFirstLevelState = 0;
            // The key is the plain concatenation of type, level and state. Type 1, level 12, state
            // 3 gives the key "1123". The check also marks the key as seen, so only the first call
            // returns true.
            if(isFirstLevelState(levelType+"",level+"",levelState+"")){
                isFirstLevelState = 1;
            }

            Tool.log_v("statistics_bug", "a4");
            Tool.log_v("temp", "levelState:" + levelState);
            Tool.log_v("temp", "isFirstLevelState:" + isFirstLevelState);
            Tool.log_v("temp", "lastLevelQuitNum:" + lastLevelQuitNum);
            // This call also updates mLevelStartTimeSec: start records now and returns 0, while
            // the other states return elapsed seconds and clear the start time. It must run
            // exactly once per event.
            long levelRunTime = getLevelRunTimeSec(levelState);
            // Once "lrt" is in mJson, every later event reports that first stored value instead of
            // the run time just computed.
            if(mJson !=null) {
                boolean has = mJson.has("lrt");
                if (!has) {
                    mJson.put("lrt", levelRunTime);
                } else {
                    levelRunTime = mJson.getLong("lrt");
                }
            }
            long intervalAppLaunchTime = getIntervalAppLaunchTimeSec();
            int versionCode = Tool.getVersionCode(mActivity);

            // The receiver reads levelInfo by position: 20 fixed entries, then the 10 spare
            // values, 30 in all. Reordering or inserting entries shifts every later field.
            final   JSONArray levelInfo = new JSONArray();
            levelInfo.put(level);
            levelInfo.put(versionCode);
            levelInfo.put(levelType);
            levelInfo.put(levelState);
            levelInfo.put(isFirstLevelState);
            levelInfo.put(levelRunTime);//关卡时间
            levelInfo.put(intervalAppLaunchTime);//游戏开始到现在的时间
            levelInfo.put(moves);
            levelInfo.put(score);
            levelInfo.put(star);
            levelInfo.put(curLevelSkill);
            levelInfo.put(skillLv);
            levelInfo.put(isFirstFail);
            levelInfo.put(levelClickNum);
            levelInfo.put(isFirstClickAd);
            levelInfo.put(0);
            levelInfo.put(lastLevelQuitNum);//是否前一次该关卡退出了
            levelInfo.put(0);
            levelInfo.put(0);
            levelInfo.put(0);

            Tool.log_v("statistics_bug", "a5");

            // The shared array itself is read, so the values reported are the ones present when
            // the event is built.
            int[] levelGameSpareList =  getLevelGameSpareList();
            for(int i = 0 ; i< levelGameSpareList.length ;i++){
                levelInfo.put(levelGameSpareList[i]);
            }


            final    int maxLevel = getCurMaxLevel();
            int adInterstitialClickNum = getInterstitialAdClickNum();
            int admobClickNum = getInterstitialAdClickNumForType(AdType_Admob);
            int facebookClickNum = getInterstitialAdClickNumForType(AdType_Facebook);
            int adShowNum = getAdShowNum();
            int adBannerClickNum = getBannerAdClickNum();

            int adValidClickNum = getInterstitialAdValidClickNum();
            int admobValidClickNum = getInterstitialAdValidClickNumForType(AdType_Admob);
            int facebookValidClickNum = getInterstitialAdValidClickNumForType(AdType_Facebook);
            int firstVersionCode = getFirstVersionCode();

            Tool.log_v("tao_statistics", "firstVersionCode:"+firstVersionCode);
            // playerInfo is also positional: 13 fixed entries, the 7 spare values, then levelType,
            // firstVersionCode, the second type's click count and a trailing 0, for 24 in all.
            final   JSONArray playerInfo = new JSONArray();
            playerInfo.put(uuid);
            playerInfo.put(maxLevel);
            playerInfo.put(adShowNum);
            playerInfo.put(adInterstitialClickNum);//插屏点击次数
            playerInfo.put(skillLv);
            playerInfo.put(Tool.getVersionCode(mActivity));
            playerInfo.put(intervalAppLaunchTime);
            playerInfo.put(0);
            playerInfo.put(adBannerClickNum);

            playerInfo.put(adValidClickNum);
            playerInfo.put(admobValidClickNum);
            playerInfo.put(facebookValidClickNum);
            playerInfo.put(admobClickNum);
            int[] playerGameSpareList =  getPlayerGameSpareList();
            for(int i = 0 ; i< playerGameSpareList.length ;i++){
                playerInfo.put(playerGameSpareList[i]);
            }

            playerInfo.put(levelType);
            playerInfo.put(firstVersionCode);

            playerInfo.put(facebookClickNum);
            playerInfo.put(0);



            // A level's screen record is sent only until one upload for that level succeeds. The
            // record is compressed with gzip, then encoded as URL-safe Base64 without line wraps,
            // which getStringForScreenRecord reverses.
            boolean isSendScreenRecordFinished = isSendScreenRecordFinished(level);
            if(isSendScreenRecordFinished == false){
                if(screenInfo.equals("") == false){
                    screenInfo = Base64.encodeToString(GZipUtils.compress(screenInfo.getBytes()),Base64.URL_SAFE|Base64.NO_WRAP);
                }
            }else{
                screenInfo = "";
            }

            // Copies into a final local because the anonymous Runnable below can only capture
            // effectively final values, and screenInfo is reassigned.
            final String screenInfoString = screenInfo;

            // Network I/O runs off the caller's thread. The counters and the per-level ad-click
            // reset above are already applied whether or not this send succeeds.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Tool.log_v("statistics_bug","b1");
                        // With no network the event is dropped. Nothing is queued, and the
                        // one-time device info and screen record stay pending for a later event.
                        if(Tool.checkNetworkAvailable(mActivity) == false){
                            Tool.log_v("statistics_bug","没有网络不发送统计");
                            return;
                        }
                        Tool.log_v("statistics_bug","b2");

                        JSONObject data = new JSONObject();
                        String pkName = MainApplication.getInstance().getPackageName();
                        data.put("p",pkName);
                        data.put("f",levelInfo);
                        data.put("g",playerInfo);

                        JSONArray deviceInfo = new JSONArray();
                        // Device info is attached to each report until one of them gets status 1.
                        // Every field is AES-encrypted from its UTF-8 bytes. The array order is
                        // version, model, screen, language, country, which differs from the order
                        // in which they are collected.
                        boolean isSendDeviceInfoFinished = isSendDeviceInfoFinished();
                        if(isSendDeviceInfoFinished == false){
                            AES aes = new AES();
                            //系统版本
                            String deviceVersion = Build.VERSION.RELEASE;
                            Tool.log_v("tao_statistics", "deviceVersion:"+deviceVersion);
                            deviceVersion = aes.encrypt(deviceVersion.getBytes("UTF8"));
                            //分辨率
                            String deviceScreen = Tool.getDisplayScreenResolution(mActivity);
                            Tool.log_v("tao_statistics", "deviceScreen:"+deviceScreen);
                            deviceScreen = aes.encrypt(deviceScreen.getBytes("UTF8"));
                            //手机型号
                            String deviceName = Build.MODEL;
                            Tool.log_v("tao_statistics", "deviceName:"+deviceName);
                            deviceName =aes.encrypt(deviceName.getBytes("UTF8"));
                            //语言
                            String language = getLanguage();
                            Tool.log_v("tao_statistics", "language:"+language);
                            language = aes.encrypt(language.getBytes("UTF8"));

                            //国家
                            String country = Locale.getDefault().getCountry();
                            Tool.log_v("tao_statistics","country:"+country);
                            country =  aes.encrypt(country.getBytes("UTF8"));

                            deviceInfo.put(deviceVersion);
                            deviceInfo.put(deviceName);
                            deviceInfo.put(deviceScreen);
                            deviceInfo.put(language);
                            deviceInfo.put(country);
                            data.put("h",deviceInfo);
                        }


                        // A non-empty screen record switches the request to POST and adds it as
                        // "r". "rl" is added whether or not a record is present.
                        boolean isPost = false;
                        if(screenInfoString.equals("") == false){
                            isPost = true;
                            data.put("r",screenInfoString);
                        }

                        data.put("rl",screenInfoLevel);

                        Tool.log_v("statistics_bug","b3");

                        String url =  HttpRequest.getUrlFromParameter(203,data,isPost);
                        Tool.log_v("statistics_bug","展示请求地址(203)："+":"+url);


                        InputStream in  = null;
                        if(isPost){
                            in = HttpRequest.postFromUrl(url,data);
                        }else{
                            in  =HttpRequest.getInputStreamFromUrl(url);
                        }

                        // Only a reply whose "status" is 1 sets the sent flags and runs the
                        // callback. Any other reply leaves the device info and screen record to be
                        // sent again.
                        JSONObject result = Tool.getJSONObjectForInputStream(in);
                        Tool.log_v("statistics_bug", "(203)result:"+result.toString());
                        in.close();
                        int status = Tool.getIntForJSONObject(result,"status");
                        if(status == 1){
                            // A non-empty deviceInfo array means it was included in this very
                            // request, so only then is it marked sent.
                            if(deviceInfo.length()>0){
                                setSendDeviceInfoFinished();
                                Tool.log_v("tao_statistics","setSendDeviceInfoFinished");
                            }
                            if(isPost){
                                setSendScreenRecordFinished(level);
                                Tool.log_v("tao_statistics","setSendScreenRecordFinished");
                            }


                            Tool.log_v("statistics_bug","b4");

                            // The callback runs on this worker thread, not on the thread that
                            // reported the event.
                            if(mOp != null ){
                                mOp.excute(mJson);
                            }

                        }
                    }catch (Exception e){
                        // Failures are logged and dropped; nothing is retried.
                        Tool.log_v("statistics_bug","c1");
                        e.printStackTrace();
                    }


                }
            }).start();

        }catch (Exception e){
            // An exception while building the report stops the event before any thread starts,
            // although counters changed earlier in the method keep their new values.
            Tool.log_v("statistics_bug", "c2 = "+e.toString());
            e.printStackTrace();
        }

    }


    /**
     * This string-based path shares the first-state key store with levelInfoEvent but uses state
     * words instead of numbers. It times levels with levelStartTimeSec, not mLevelStartTimeSec.
     */
    public static void onEvent(String uuid, String levelType, String level, String levelState, int moves, int score){
        boolean isFirst = isFirstLevelState(levelType,level,levelState);
        long levelRunTime = getLevelRunTimeSec(levelState);
        long intervalAppLaunchTime = getIntervalAppLaunchTimeSec();
        request_sendLevelState(uuid, levelType, level, levelState,isFirst,intervalAppLaunchTime,levelRunTime, moves, score);
    }


    /**
     * The language is read on the calling thread and captured as a final local. The report is sent
     * as a GET with code 103, and its response is closed unread.
     */
    private static void request_sendLevelState(String uuid, String levelType, String level, String levelState,boolean isFirstLevelState,
                                               long intervalAppLaunchTime, long levelRunTime, int moves, int score) {
        final  String language = getLanguage();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{
                    JSONObject info = new JSONObject();
                    info.put("language", language);
                    info.put("versionCode", Tool.getVersionCode(mActivity));
                    info.put("uuid",uuid);
                    info.put("isFirstLevelState",isFirstLevelState);
                    info.put("intervalAppLaunchTime",intervalAppLaunchTime);
                    info.put("levelType",levelType);
                    info.put("level",level);
                    info.put("levelState",levelState);
                    info.put("levelRunTime",levelRunTime);
                    info.put("score",score);
                    info.put("moves",moves);

                    JSONObject data = new JSONObject();
                    data.put("packname",mActivity.getPackageName());
                    data.put("info",info);

                    String url =  HttpRequest.getUrlFromParameter(103,data,false);
                    Tool.log_v("tao_statistics","展示请求地址(103)："+":"+url);
                    InputStream in =HttpRequest.getInputStreamFromUrl(url);
                    in.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * If Tool.getRedEncode throws, the message is sent with an empty "mes" instead of being
     * dropped.
     */
    public static void request_sendCppErrMsg(final String errMsg){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try{

                    JSONObject data = new JSONObject();
                    data.put("pn",mActivity.getPackageName());
                    String sData = "";
                    try {
                        sData = Tool.getRedEncode(errMsg);
                    } catch (Exception ex) {

                    }
                    data.put("mes",sData);
                    data.put("vc", Tool.getVersionCode(mActivity));
                    String url =  HttpRequest.getCppErrorUrlFromParameter(401,data);
                    Log.v("duziyi","展示请求地址(401)："+":"+url);
                    InputStream in =HttpRequest.getInputStreamFromUrl(url);
                    in.close();
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * True while a numeric-path level has a recorded start that no fail, finish or quit has
     * closed.
     */
    private static boolean isLevelStartFinished(){
        if(mLevelStartTimeSec == -1){
            return false;
        }
        return true;
    }
    /**
     * Called from init on first launch only, so the stored value is the version code the app was
     * first run with.
     */
    public static  void putFirstVersionCode(){
        int version = Tool.getVersionCode(mActivity);
        mFirstVersionCode = version;
        Tool.putIntForKey("StatisticsFirstVersionCode",version);

    }

    /**
     * Zero means "not loaded". If the stored value is also 0, the store is read again on every
     * call.
     */
    public static  int getFirstVersionCode(){
        if(mFirstVersionCode == 0){
            mFirstVersionCode = Tool.getIntForKey("StatisticsFirstVersionCode");
        }
        return  mFirstVersionCode;
    }

    /**
     * Start at second 1000 and fail at second 1075 returns 75 and clears the start. A state
     * outside 1 to 4 logs an error and returns 0 without touching the start time.
     */
    private  static  long getLevelRunTimeSec(int levelState){
        long levelRunTime = 0;
        if(levelState == newLevelState_start){
            mLevelStartTimeSec  = Tool.getCurTimeSec();
        }else if(levelState == newLevelState_fail){
            long curTime = Tool.getCurTimeSec();
            levelRunTime = curTime - mLevelStartTimeSec;
            mLevelStartTimeSec = -1;
        }else if(levelState ==newLevelState_finish){
            long curTime = Tool.getCurTimeSec();
            levelRunTime = curTime - mLevelStartTimeSec;
            mLevelStartTimeSec = -1;
        }else if(levelState ==newLevelState_quit){
            long curTime = Tool.getCurTimeSec();
            levelRunTime = curTime - mLevelStartTimeSec;
            mLevelStartTimeSec = -1;
        }else{
            Log.e("Statistics_sendlv","levelState不是有效字段");
        }
        return levelRunTime;
    }

    /**
     * Unlike the numeric overload, this one never resets the start time and has no quit branch, so
     * "quit" logs an error and returns 0.
     */
    private static long getLevelRunTimeSec(String levelState) {
        long levelRunTime = 0;
        if(levelState.equals(levelState_start)){
            levelStartTimeSec  = Tool.getCurTimeSec();
        }else if(levelState.equals(levelState_fail)){
            long curTime = Tool.getCurTimeSec();
            levelRunTime = curTime - levelStartTimeSec;
        }else if(levelState.equals(levelState_finish)){
            long curTime = Tool.getCurTimeSec();
            levelRunTime = curTime - levelStartTimeSec;
        }else{
            Log.e("Statistics_sendlv","levelState不是有效字段");
        }
        return levelRunTime;
    }

    /**
     * A stored 0 is treated as never seen: the key is set to 1 and true is returned, so each key
     * yields true only once.
     */
    private  static    boolean  isFirstLevelState(String type,String level,String state) {
        boolean isFirst = true;
        String key = type+level+state;
        int value = Tool.getIntForKey(key);
        if(value == 0){
            Tool.putIntForKey(key,1);
        }else{
            isFirst = false;
        }
        return isFirst;
    }

    /**
     * Same pattern as isFirstLevelState with one fixed key, so only the first call ever returns
     * true.
     */
    private static boolean isFirstLaunchApp() {
        boolean isFirst = true;
        String key = "isFirstLaunchApp";
        int   value = Tool.getIntForKey(key);
        if(value == 0){
            Tool.putIntForKey(key,1);
        }else{
            isFirst = false;
        }
        return isFirst;
    }

    /**
     * The stored flag is read once; after that the cached value answers.
     */
    private  static    boolean  isSendDeviceInfoFinished(){
        if(mIsSendDeviceInfoFinished == -1){
            mIsSendDeviceInfoFinished = Tool.getIntForKey("isSendDeviceInfoFinished");
        }
        if(mIsSendDeviceInfoFinished == 0){
            return false;
        }
        return true;
    }

    /**
     * Updates the cache and the store together, so later checks in this process need no store
     * read.
     */
    private static  void setSendDeviceInfoFinished(){
        mIsSendDeviceInfoFinished = 1;
        Tool.putIntForKey("isSendDeviceInfoFinished",1);
    }

    /**
     * Read, increment, then write. The key is the level number followed by a suffix, so level 7
     * uses "7levelFailNum".
     */
    private  static void addLevelFailNum(int level){
        int failNum = Tool.getIntForKey(level+"levelFailNum");
        failNum++;
        Tool.putIntForKey(level+"levelFailNum",failNum);
    }

    private  static int getLevelFailNum(int level){
        return Tool.getIntForKey(level+"levelFailNum");
    }

    private  static  void addLevelQuitNum(int level){
        int quitNum = Tool.getIntForKey(level+"levelQuitNum");
        quitNum++;
        Tool.putIntForKey(level+"levelQuitNum",quitNum);
    }

    private static  int getLevelQuitNum(int level){
        return Tool.getIntForKey(level+"levelQuitNum");
    }

    /**
     * Stored as a long and cached, so getFirstAppLaunchTimeSec can skip the store afterwards.
     */
    private static void setFirstAppLaunchTimeSec(){
        long longtime = Tool.getCurTimeSec();
        Tool.putLongForKey("firstRunTimeSec",longtime);
        mFirstRunTimeSec = longtime;
    }

    /**
     * If init never ran on first launch, the stored time is whatever the store returns for a
     * missing key.
     */
    private static long getFirstAppLaunchTimeSec(){
        if(mFirstRunTimeSec == -1){
            mFirstRunTimeSec = Tool.getLongForKey("firstRunTimeSec");
        }
        return mFirstRunTimeSec;
    }

    //距首次启动的时间
    private static long getIntervalAppLaunchTimeSec() {
        // Seconds since the recorded first launch; first run at 500 and now 3500 gives 3000.
        long longtime =Tool. getCurTimeSec();
        long firstTime = getFirstAppLaunchTimeSec();
        return (longtime - firstTime);
    }

    public static String  getLanguage() {
        // Only the language code of the default locale, without region.
        return Locale.getDefault().getLanguage();
    }

    //关卡备用字段
    public  static  int[] getLevelGameSpareList() {
        return  mLevelGameSpareList;
    }
    public static void setLevelGameSpareForIndex(int index, int value) {

        // An out-of-range index is ignored, so the array length and the report layout stay fixed.
        if(index < 0 || index >= mLevelGameSpareList.length){
            return;
        }
        mLevelGameSpareList[index] = value;
    }
    //用户备用字段
    public static  int[] getPlayerGameSpareList() {
        return mPlayerGameSpareList;
    }
    public static void setPlayerGameSpareForIndex(int index, int value) {

        // Same bounds rule as the level spare list; the player list has 7 slots.
        if(index < 0 || index >= mPlayerGameSpareList.length){
            return;
        }
        mPlayerGameSpareList[index] = value;
    }
    public static void addAdShowNum(){
        // Going through the getter loads the stored total first, so the first increment after a
        // restart continues from it instead of from -1.
        mAdShowNum = getAdShowNum();
        mAdShowNum++;
        Tool.putIntForKey("TotalAdShowNum",mAdShowNum);
    }

    public static  int getAdShowNum(){
        if(mAdShowNum == -1){
            mAdShowNum = Tool.getIntForKey("TotalAdShowNum");
        }
        return mAdShowNum;
    }

    public static void  addBannerAdClickNum(){
        mBannerAdClickNum = getBannerAdClickNum();
        mBannerAdClickNum++;
        Tool.putIntForKey("TotalBannerAdClickNum",mBannerAdClickNum);
    }

    public static  int getBannerAdClickNum(){
        if(mBannerAdClickNum == -1){
            mBannerAdClickNum = Tool.getIntForKey("TotalBannerAdClickNum");
        }
        return mBannerAdClickNum;
    }

     public static  void  addInterstitialAdValidClickNum(){
        mInterstitialAdValidClickNum = getInterstitialAdValidClickNum();
        mInterstitialAdValidClickNum++;
        Tool.putIntForKey("TotalInterstitialAdValidClickNum",mInterstitialAdValidClickNum);
    }

    public static int getInterstitialAdValidClickNum(){
        if(mInterstitialAdValidClickNum == -1){
            mInterstitialAdValidClickNum = Tool.getIntForKey("TotalInterstitialAdValidClickNum");
        }
        return mInterstitialAdValidClickNum;
    }

     public static void addInterstitialAdValidClickNumForType(int type){
        // Types outside 0 to 3 are ignored. The store key has the type number appended, so type 2
        // uses "TotalInterstitialAdValidClickNum2", separate from the untyped total.
        if(type >= AdType_Admob && type <= AdType_Popularize){
            mAdValidClickNum[type] = getInterstitialAdValidClickNumForType(type);
            mAdValidClickNum[type]++;
            Tool.putIntForKey("TotalInterstitialAdValidClickNum"+type,mAdValidClickNum[type]);
        }

    }

    public static int getInterstitialAdValidClickNumForType(int type){
        // An out-of-range type returns 0 without reading the store.
        if(type < AdType_Admob || type > AdType_Popularize) {
            return 0;
        }else{
            if(mAdValidClickNum[type] == -1){
                mAdValidClickNum[type] = Tool.getIntForKey("TotalInterstitialAdValidClickNum"+type);
            }
            return mAdValidClickNum[type];
        }

    }

      public static void  addInterstitialAdClickNum(){
        // Loads through the getter before incrementing, as addAdShowNum does.
        mInterstitialAdClickNum = getInterstitialAdClickNum();
        mInterstitialAdClickNum++;
        Tool.putIntForKey("TotalInterstitialAdClickNum",mInterstitialAdClickNum);
    }

    public static int getInterstitialAdClickNum(){
        if(mInterstitialAdClickNum == -1){
            mInterstitialAdClickNum = Tool.getIntForKey("TotalInterstitialAdClickNum");
        }
        return mInterstitialAdClickNum;
    }
    public static void addInterstitialAdClickNumForType(int type){

        // Per-type counts are kept under their own suffixed keys and do not change the untyped
        // interstitial total; callers must update both when both apply.
        if(type >= AdType_Admob && type <= AdType_Popularize){
            mAdClickNumTypeArray[type] = getInterstitialAdClickNumForType(type);
            mAdClickNumTypeArray[type]++;
            Tool.putIntForKey("TotalInterstitialAdClickNum"+type,mAdClickNumTypeArray[type]);
        }
    }
    public static int getInterstitialAdClickNumForType(int type){
        // Out-of-range types return 0; valid ones are cached after the first store read.
        if(type < AdType_Admob || type > AdType_Popularize) {
            return 0;
        }else{
            if(mAdClickNumTypeArray[type] == -1){
                mAdClickNumTypeArray[type] = Tool.getIntForKey("TotalInterstitialAdClickNum"+type);
            }
            return mAdClickNumTypeArray[type];
        }
    }

    public static void addLevelAdClick(int level) {
        // Read, increment, write under "<level>LevelAdClick". levelInfoEvent reads this for
        // level-1 and then resets it to 0.
        int levelAdClickNum = getLevelAdClick(level);
        levelAdClickNum++;
        setLevelAdClick(level, levelAdClickNum);
    }

    public static void setLevelAdClick(int level,int value) {
        // A value of 0 is used by levelInfoEvent to reset the count after each report.
        Tool.putIntForKey(level+"LevelAdClick", value);
    }

    public static int  getLevelAdClick(int level){
        return Tool.getIntForKey(level+"LevelAdClick");
    }

    public static void setLevelAdClickSendFinished(int level) {

        // Once set, later reports for this level give isFirstClickAd 0 even if new clicks occur.
        Tool.putIntForKey(level+"IsLevelAdClickSend",1);
    }

    public  static boolean getIsLevelAdClickSend(int level) {
        // Only a stored 1 counts as sent; any other value, including a missing key read as 0,
        // gives false.
        int isLevelAdClickSend = Tool.getIntForKey(level+"IsLevelAdClickSend");
        return isLevelAdClickSend == 1;
    }

    public static void setCurMaxLevel(int level) {
        // The maximum only rises: with a maximum of 7, setting 5 leaves it at 7 and writes
        // nothing.
        if(level > getCurMaxLevel()){
            mCurMaxLevel = level;
            Tool.putIntForKey("CurMaxLevel",mCurMaxLevel);
        }
    }

    public static int getCurMaxLevel()
    {
        if(mCurMaxLevel == -1){
            mCurMaxLevel = Tool.getIntForKey("CurMaxLevel");
        }

        return mCurMaxLevel;
    }

    public static void setCurLevel(int level) {
        // Written to the cache and the store every time, with no comparison, unlike
        // setCurMaxLevel.
        mCurLevel = level;
        Tool.putIntForKey("CurLevel",mCurLevel);
    }

    public static int getCurLevel() {
        if(mCurLevel == -1){
            mCurLevel = Tool.getIntForKey("CurLevel");
        }
        return mCurLevel;
    }

    /**
     * Reverses the encoding done in levelInfoEvent: URL-safe Base64, then gunzip, then decode as
     * UTF-8. Any failure returns an empty string.
     */
    public static String  getStringForScreenRecord(String screenRecord){
        String decodedString = "";
        try {
            byte[] byteString = Base64.decode(screenRecord,Base64.URL_SAFE|Base64.NO_WRAP);
            byteString = GZipUtils.decompress(byteString);
            decodedString = new String(byteString,"UTF-8");
        }catch (Exception e){

        }
        return decodedString;
    }


    public  static  boolean isSendScreenRecordFinished(int level){
        // Reads the per-level flag that levelInfoEvent checks before attaching a screen record.
        return Tool.getBooleanForKey(level+"SendScreenRecordFinished");
    }

    public static void setSendScreenRecordFinished(int level){

        // Set only after a POST carrying this level's record gets status 1, so later events for
        // the level send an empty record.
        Tool.putBooleanForKey(level+"SendScreenRecordFinished",true);
    }
}
