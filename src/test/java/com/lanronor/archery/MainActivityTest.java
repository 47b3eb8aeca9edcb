package com.lanronor.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalix.Return;
import com.cyvebex.tool.Tool;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class MainActivityTest extends AppTestCase {

    private static int group(String uuid) throws Exception {
        int sum = 0;
        for (byte b : uuid.getBytes("US-ASCII")) {
            sum += b;
        }
        return sum % 2 + 1;
    }

    @Test
    public void startStoresUuidAndGroup() throws Exception {
        MainActivity activity = startActivity();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("com.lanronor.archery", activity.getPackageName());
        assertEquals(1, Tool.getVersionCode(activity));
        String uuid = activity.getSharedPreferences("Cocos2dxPrefsFiles", 0).getString("RandomUUID", "");
        assertEquals(36, uuid.length());
        assertEquals(group(uuid), Return.getIntSpareForIndex(0));
    }

    @Test
    public void startSendsRetentionReport() throws Exception {
        startActivity();
        String uuid = Return.getRandomUUID();

        awaitRequest(r -> r.url.contains("act=303&"));
        JSONArray info = awaitReport(304, d -> true).getJSONArray("i");
        assertEquals(uuid, info.getString(0));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - info.getLong(1)) < 60);
        assertEquals(group(uuid), info.getInt(26));
    }

    @Test
    public void levelFinishReachesLevelReport() throws Exception {
        startActivity();
        JavaInterface.CallJavaMethed("{\"className\":\"RedRecordLevelInfo\",\"levelType\":0,\"level\":3,\"levelState\":2,"
                + "\"moves\":7,\"score\":90,\"star\":2,\"curLevelSkill\":0,\"skillLv\":1,\"screenInfo\":\"\","
                + "\"screenInfoLevel\":0,\"fps\":60}");

        JSONObject report = awaitReport(203, d -> d.optJSONArray("f").optInt(0) == 3);
        assertEquals(2, report.getJSONArray("f").getInt(3));
        assertEquals(4, report.getJSONArray("g").getInt(1));
    }
}
