/*
 * Drives JavaInterface.CallJavaMethed with the JSON that Unity's scripts send, and checks what
 * follows: the value returned, the act 203 level report that reaches the backend, what Statistics
 * and the preferences then hold, and the native calls recorded by ShadowGTUserASHelper. Each test
 * starts the activity before calling in.
 */
package com.lanronor.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import backend.GatewayServer;

import com.belvalix.statistics.Statistics;
import com.welnolix.gtuseras.ShadowGTUserASHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;

/** The calls that Unity's scripts make through JavaInterface.CallJavaMethed. */
public class JavaInterfaceTest extends AppTestCase {

    /**
     * Moves 7, score 90 and star 2 are fixed, so the report fields f[7] and f[8] can be checked
     * against them. The tests show levelState 1 as a start and 2 as a finish, and state 5 goes out
     * as 1 in f[3].
     */
    private static String level(int levelState, int level, String screenInfo) {
        return JavaInterface.CallJavaMethed("{\"className\":\"RedRecordLevelInfo\",\"levelType\":0,\"level\":" + level
                + ",\"levelState\":" + levelState + ",\"moves\":7,\"score\":90,\"star\":2,\"curLevelSkill\":0,"
                + "\"skillLv\":1,\"screenInfo\":\"" + screenInfo + "\",\"screenInfoLevel\":0,\"fps\":60}");
    }

    @Test
    public void getUuidReturnsStoredUuid() {
        startActivity();

        assertEquals(prefs().getString("RandomUUID", ""), JavaInterface.CallJavaMethed("{\"className\":\"GetUUID\"}"));
        // An unknown className returns null instead of throwing.
        assertNull(JavaInterface.CallJavaMethed("{\"className\":\"NoSuchOperation\"}"));
    }

    @Test
    public void levelStartAndFinishReachLevelReportAndNativeSide() throws Exception {
        startActivity();
        level(1, 3, "");
        level(2, 3, "");

        // Both the start and the finish of level 3 send act 203, so the filter on f[3] == 2 picks
        // out the finish.
        JSONObject report = awaitReport(203, d -> d.optJSONArray("f").optInt(0) == 3 && d.optJSONArray("f").optInt(3) == 2);
        JSONArray levelInfo = report.getJSONArray("f");
        // f[2] is 1 here, with no screenInfo; with screenInfo the next test sees -1.
        assertEquals(1, levelInfo.getInt(2));
        assertEquals(7, levelInfo.getInt(7));
        assertEquals(90, levelInfo.getInt(8));
        // Finishing level 3 raises the max level to 4, which shows in g[1], in CurMaxLevel and in
        // the second GTSetMaxLv. The current level stays 3.
        assertEquals(4, report.getJSONArray("g").getInt(1));
        assertEquals(3, Statistics.getCurLevel());
        assertEquals(4, prefs().getInt("CurMaxLevel", 0));
        // Only the tail of the list is checked, after the calls made at start. The start sets the
        // max to the level played, and the finish raises it by one before the win is recorded.
        assertTrue(ShadowGTUserASHelper.calls.toString()
                .endsWith("GTSetMaxLv[3], GTAddStartLevel[3], GTSetMaxLv[4], GTAddWinLevel[]]"));
    }

    @Test
    public void screenInfoGoesByPostAfterTheReportAndReadsBack() throws Exception {
        startActivity();
        level(2, 4, "frames");

        // The only request with a body is the screen record; it goes by POST and carries no data=
        // in its URL.
        GatewayServer.Request post = awaitRequest(r -> !r.body.isEmpty());
        assertEquals("POST", post.method);
        assertFalse(post.url.contains("data="));
        JSONObject report = data(post);
        assertEquals(-1, report.getJSONArray("f").getInt(2));
        // Statistics.getStringForScreenRecord turns r back into JSON, with the screenInfo text
        // under content.
        assertEquals("{\"group\":1,\"fps\":60,\"version\":1,\"content\":\"frames\"}",
                Statistics.getStringForScreenRecord(report.getString("r")));
        // In the server's list, the POST comes after the plain act 203 report of level 4, so the
        // report is sent first.
        assertTrue(server.getRequests().indexOf(post) > server.getRequests().indexOf(
                awaitRequest(r -> r.url.contains("act=203&data=") && data(r).optJSONArray("f").optInt(0) == 4)));
    }

    @Test
    public void retryIsReportedAsStartAndLowerLevelKeepsMax() throws Exception {
        startActivity();
        // Finishing level 9 sets the max to 10. Replaying the lower level 4 leaves it at 10, is
        // reported as a start, and makes no second GTSetMaxLv call.
        level(2, 9, "");
        level(5, 4, "");

        assertEquals(1, awaitReport(203, d -> d.optJSONArray("f").optInt(0) == 4).getJSONArray("f").getInt(3));
        assertEquals(10, Statistics.getCurMaxLevel());
        assertEquals(4, Statistics.getCurLevel());
        assertTrue(ShadowGTUserASHelper.calls.contains("GTAddReplayLevel[]"));
        assertEquals(1, ShadowGTUserASHelper.calls.stream().filter(c -> c.startsWith("GTSetMaxLv")).count());
    }

    @Test
    public void safeQuitEndsTheProcess() {
        startActivity();
        // Robolectric's ShadowProcess records the kill of the own process instead of ending the
        // JVM.
        JavaInterface.CallJavaMethed("{\"className\":\"JavaSafeQuit\"}");

        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
