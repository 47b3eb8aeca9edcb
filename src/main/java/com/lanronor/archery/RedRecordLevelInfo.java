/*
 * Handles a level report from the game. It reads the level, state, score and screen-record fields
 * from the JSON. It then either sends a callback report, or updates the stored current and maximum
 * level, forwards the state to GTUserASInterface and sends the level event through Statistics. A
 * call with callback 1 takes the first path and unregisters. Any other call takes the second path
 * and registers itself with Statistics only when screenInfo is non-empty.
 */
package com.lanronor.archery;

import com.belvalix.Return;
import com.belvalix.statistics.Statistics;
import com.cyvebex.tool.Tool;

import org.json.JSONException;
import org.json.JSONObject;

public class RedRecordLevelInfo implements JavaOperation {
    @Override
    public String excute(JSONObject parameter) throws JSONException {

        // Shifted by one, so an incoming type of 0 is reported as group 1.
        int levelType = parameter.getInt("levelType") + 1;
        int level = parameter.getInt("level");
        int newLevelState = parameter.getInt("levelState");
        int levelState;
        if(newLevelState == LevelStatus.LevelState_retry.ordinal()) // 重来状态(5)按状态1上报给统计接口
            levelState = Statistics.newLevelState_start;
        else
            levelState = newLevelState;
		
		int moves = parameter.getInt("moves");
        int score = parameter.getInt("score");
        int star = parameter.getInt("star");

        int curLevelSkill = parameter.getInt("curLevelSkill");
        int skillLv = parameter.getInt("skillLv");

        String screenInfo = parameter.getString("screenInfo");
        int screenInfoLevel = parameter.getInt("screenInfoLevel");
        int fps = parameter.getInt("fps");
        // Stays 0 while Return has no activity.
        int version = 0;
        if(Return.mActivity != null){
            version = Tool.getVersionCode(Return.mActivity);
        }

        int callback;//是否是回调过来的(屏幕录像成功回调)
        if(parameter.has("callback")){
            callback = parameter.getInt("callback");
        }else{
            callback = 0;
        }
        if(callback == 1){//回调上报
            Statistics.registerCallback(null, parameter);//先解除注册
            // The JSON is built by hand, with screenInfo placed between quotes as given.
            String sInfo = "{\"group\":" + levelType + ",\"fps\":" + fps +",\"version\":" + version + ",\"content\":\"" + screenInfo + "\"}";
            // -1 fills the levelType slot, while the real type travels inside sInfo as group.
            Statistics.levelInfoEvent(Return.getRandomUUID(), -1, level, levelState, moves, score, star, curLevelSkill, skillLv, sInfo, screenInfoLevel);
        }else{
            //统计当前最高关卡
            int curMaxLv = level;
            // A finished level unlocks the next one, e.g. finishing level 7 records max 8; other
            // states record the level itself.
            if(levelState == Statistics.newLevelState_finish){
                curMaxLv = level + 1;
            }
            int preMaxLv = Statistics.getCurMaxLevel();
            // setCurMaxLevel keeps the stored maximum when the new level is lower. GTSetMaxLv is only
            // called when it rises.
            Statistics.setCurMaxLevel(curMaxLv);
            //统计当前关卡
            Statistics.setCurLevel(level);
            if(curMaxLv > preMaxLv){
                GTUserASInterface.GTSetMaxLv(curMaxLv);
            }
            // This gets the raw state, so retry (5) becomes a replay event here rather than a
            // start.
            GTUserASEvent(newLevelState, level);

            //判断是否是需要录屏的
            if(screenInfo != null && !screenInfo.isEmpty()){
                Statistics.registerCallback(this, parameter);
            }else{
                Statistics.registerCallback(null, null);//取消注册
            }

            Statistics.levelInfoEvent(Return.getRandomUUID(), levelType, level, levelState, moves, score, star, curLevelSkill, skillLv, "", screenInfoLevel);
        }
		
		return null;
    }

    // 将关卡状态上报给GTUserAS
    private void GTUserASEvent(int newLevelState, int level){
        LevelStatus levelStatus = LevelStatus.LevelState_invalid;
        try{
            // States outside 0 to 5, negative ones included, throw here and are ignored.
            levelStatus = LevelStatus.values()[newLevelState];
        }catch (ArrayIndexOutOfBoundsException e){
            return;
        }
        switch (levelStatus){
            case LevelState_start:
                GTUserASInterface.GTAddStartLevel(level);
                break;
            case LevelState_finish:
                GTUserASInterface.GTAddWinLevel();
                break;
            case LevelState_fail:
                GTUserASInterface.GTAddFailLevel();
                break;
            case LevelState_retry:
                GTUserASInterface.GTAddReplayLevel();
                break;
            // The invalid and quit states send nothing.
            default:
                break;
        }
    }
}
