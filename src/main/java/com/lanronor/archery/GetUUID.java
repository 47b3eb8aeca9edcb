/*
 * Operation reachable through JavaInterface that returns Return.getRandomUUID() and ignores its
 * parameter.
 */
package com.lanronor.archery;

import com.belvalix.Return;

import org.json.JSONException;
import org.json.JSONObject;

// 获取随机uuid
public class GetUUID implements JavaOperation {
    @Override
    public String excute(JSONObject parameter) throws JSONException {
        return Return.getRandomUUID();
    }
}
