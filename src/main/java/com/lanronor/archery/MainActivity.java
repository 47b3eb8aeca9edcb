/*
 * Unity host activity that wires analytics and reporting into the app lifecycle. onCreate first
 * stores the activity in Tool and initialises UM, Statistics and Return. It then derives an A/B
 * test group from the ABTest value in an asset config and the UUID, sends that group through
 * Return, and passes it with device and version details to GTUserASInterface.init. onResume and
 * onPause work as a pair: each resume registers a fresh connectivity receiver and each pause
 * unregisters it, alongside the Umeng, Return and GTUserAS lifecycle hooks.
 */
package com.lanronor.archery;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.AssetManager;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;

import com.belvalix.NetworkChangeReceiver;
import com.belvalix.Return;
import com.belvalix.statistics.Statistics;
import com.belvalix.um.UM;
import com.cyvebex.all.CyveBex;
import com.cyvebex.tool.Tool;
import com.umeng.analytics.game.UMGameAgent;
import com.unity3d.player.UnityPlayerActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MainActivity extends UnityPlayerActivity {

    /**
     * Created anew on every onResume and unregistered in onPause, so those two calls must stay
     * paired.
     */
    private NetworkChangeReceiver mBroadcastReceiver;

    // 关卡设置路径
    private static final String EngineCfgPath = "ReadWritePath/Config/Engine.cfg";

    @Override
    protected void onCreate(Bundle savedInstanceState)  {
        super.onCreate(savedInstanceState);

        Tool.mActivity=this;
        UM.init(this);
        Statistics.init(this);
        Return.init(this);

        // calculate returns 0 to max-1, so with ABTest 4 the group runs from 1 to 4; if the config
        // is unreadable, the group is always 1.
        int group = getUserGroup() + 1;

        // 打印group
        Log.v("【GT_User】", String.format("group: %d", group));

        // 用户属于的分组信息发送给后台
        sendUserGroupToServer(group);
        // 用户属于的分组信息发送给GTAnalytics
        initGTUserAS(group);
    }

    @Override
    public void onPause(){
        super.onPause();
        UMGameAgent.onPause(this);
        Return.onPause();

        unregisterReceiver(mBroadcastReceiver);

        GTUserASInterface.GTOnPause();
    }

    @Override
    public void onResume(){
        super.onResume();
        UMGameAgent.onResume(this);
        Return.onResume();

        mBroadcastReceiver = new NetworkChangeReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(mBroadcastReceiver, intentFilter);

        CyveBex.getFbChannel();

        GTUserASInterface.GTOnResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Return.onDestroy();
    }

    // 用户属于的分组信息发送给后台
    private void sendUserGroupToServer(int group){
        Return.setIntSpareListForIndex(0,group);
        Return.setGroup1_10(group);
        Return.handSendRequest();
    }

    // 用户属于的分组信息发送给GTAnalytics
    private void initGTUserAS(int group){
        // 用户UUID
        String UUID = Return.getRandomUUID();
        // 语言
        String language = Statistics.getLanguage();
        // Locale国家码
        String country = Locale.getDefault().getCountry();
        // 当前最大关卡
        int curMaxLevel = Statistics.getCurMaxLevel();
        // 返回游戏程序包名
        String packageName = getPackageName();
        // 首次启动程序的版本号
        int firstVersion = Statistics.getFirstVersionCode();
        // 当前应用版本号
        int lastVersion = Tool.getVersionCode(this);
        String ReadWritePath = "";

        GTUserASInterface.init(this, UUID, language, country, curMaxLevel, group, packageName, firstVersion, lastVersion, ReadWritePath);
    }

    // 获取用户分组
    private int getUserGroup(){
        String cfgStr = getStringFromAssetsFile(this, EngineCfgPath);

        // This default of 1 applies when the asset is missing or unreadable or lacks ABTest, and
        // it puts every user in group 1.
        int ab_test = 1;
        try {
            JSONObject setting = new JSONObject(cfgStr);
            ab_test = setting.getInt("ABTest");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return calculate(ab_test);
    }

    public static String getStringFromAssetsFile(Context context, String fileName) {
        StringBuilder stringBuilder = new StringBuilder();
        AssetManager assetManager = context.getAssets();
        // Lines are appended without their line breaks, which JSON parsing tolerates; on
        // IOException the text read so far, possibly empty, is returned.
        try (BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(
                assetManager.open(fileName), "utf-8"))) {
            String line = "";
            while ((line = bufferedReader.readLine()) != null) {
                stringBuilder.append(line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stringBuilder.toString();
    }

    // 计算属于哪个分组
    private int calculate(int max){
        int userGroup = 0;

        String uuid = Return.getRandomUUID();
        // Fewer than two groups, or no UUID, gives group 0.
        if((max <= 1) || (uuid == null || uuid.isEmpty())){
            return userGroup;
        }

        byte[] buffer = new byte[0];
        try {
            buffer = uuid.getBytes("US-ASCII");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        if(buffer == null){
            return userGroup;
        }

        int number = 0;
        // Sums the ASCII byte values; e.g. UUID "ab" gives 97+98 = 195, and with max 4 the group
        // is 195 % 4 = 3.
        for(byte bt : buffer){
            number = number + bt ;
        }
        // The buffer is empty only when the encoding call failed, and then group 0 is kept.
        if(buffer.length > 0){

            userGroup = number % max;
        }
        return userGroup;
    }

}
