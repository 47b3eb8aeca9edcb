/*
 * Robolectric tests of Statistics reporting through the test gateway: Lua and C++ error reports,
 * the string-keyed level event 103, and the level report 203 with its ad counters, spares,
 * first-play flags, quit rules and screen-record handling. Reports are read back from
 * GatewayServer's captured requests. Some tests decode a URL's data parameter by hand, others use
 * AppTestCase helpers such as awaitReport, awaitRequest and data.
 */
package com.belvalix.statistics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.util.Base64;

import backend.GatewayServer;

import com.belvalix.Return;
import com.lanronor.archery.AppTestCase;

import java.net.URLDecoder;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

public class StatisticsTest extends AppTestCase {

    private static String urlData(GatewayServer.Request r) {
        // Takes the text between "data=" and "&test=1"; for "...act=200&data=XYZ&test=1" it gives
        // XYZ. A URL lacking either marker makes indexOf return -1 and substring throw.
        return r.url.substring(r.url.indexOf("data=") + 5, r.url.indexOf("&test=1"));
    }

    private static void report(int level, int levelState, String screenInfo) {
        // Every argument except level, state and screen info is the stored uuid, 1 or 0, so
        // reports differ only in those three fields.
        Statistics.levelInfoEvent(Return.getRandomUUID(), 1, level, levelState, 0, 0, 0, 0, 0, screenInfo, 0);
    }

    private static void repeat(int times, Runnable action) {
        for (int i = 0; i < times; i++) {
            action.run();
        }
    }

    @Test
    public void luaAndCppErrorsGoToTheirActs() throws Exception {
        startActivity();
        Statistics.luaErrorEvent("main.lua", "12", "boom", "traceback");
        Statistics.request_sendCppErrMsg("segfault");

        GatewayServer.Request lua = awaitRequest(r -> r.url.contains("act=200&"));
        // The Lua data is URL-encoded, URL-safe Base64 of a JSON object, so it is URL-decoded,
        // Base64-decoded, then parsed.
        JSONObject luaData = new JSONObject(new String(
                Base64.decode(URLDecoder.decode(urlData(lua), "UTF-8"), Base64.URL_SAFE), "UTF-8"));
        assertEquals("main.lua", luaData.getString("pageName"));
        assertEquals("12", luaData.getString("lineNum"));
        assertEquals("boom", luaData.getString("errorMsg"));
        assertEquals("traceback", luaData.getString("traceback"));
        assertEquals(1, luaData.getInt("versionCode"));

        GatewayServer.Request cpp = awaitRequest(r -> r.url.contains("act=401&"));
        assertTrue(cpp.url.startsWith("http://crash-report.example/"));
        // The C++ report instead carries plain JSON in the URL, with only its mes field
        // Base64-encoded.
        JSONObject cppData = new JSONObject(urlData(cpp));
        assertEquals("segfault", new String(Base64.decode(cppData.getString("mes"), Base64.URL_SAFE), "UTF-8"));
        assertEquals("com.lanronor.archery", cppData.getString("pn"));
    }

    @Test
    public void stringLevelEventFlagsFirstTimeAndMeasuresRunTime() throws Exception {
        startActivity();
        // Of two starts of the same level, only the first has isFirstLevelState true. The finish
        // about 1.1 s later must report a levelRunTime of at least 1, counted in whole seconds
        // from an earlier start.
        Statistics.onEvent("u1", "2", "8", "start", 3, 40);
        Statistics.onEvent("u1", "2", "8", "start", 3, 40);
        Thread.sleep(1100);
        Statistics.onEvent("u1", "2", "8", "finish", 5, 60);
        // A level name containing &, space, # and + checks that it survives URL encoding.
        Statistics.onEvent("u1", "2", "a&b #c+d", "start", 3, 40);

        awaitReport(103, d -> d.optJSONObject("info").optBoolean("isFirstLevelState")
                && d.optJSONObject("info").optString("levelState").equals("start"));
        awaitReport(103, d -> !d.optJSONObject("info").optBoolean("isFirstLevelState"));
        JSONObject finish = awaitReport(103, d -> d.optJSONObject("info").optString("levelState").equals("finish"))
                .getJSONObject("info");
        assertEquals("u1", finish.getString("uuid"));
        assertEquals("8", finish.getString("level"));
        assertEquals(60, finish.getInt("score"));
        assertEquals(5, finish.getInt("moves"));
        assertTrue(finish.getLong("levelRunTime") >= 1);
        awaitReport(103, d -> d.optJSONObject("info").optString("level").equals("a&b #c+d"));
    }

    @Test
    public void levelReportCarriesAdCountersLevelAdClicksAndSpares() throws Exception {
        startActivity();
        // Each counter gets a distinct count from 1 to 8, so the tests can find it by its value in
        // the reported arrays.
        Statistics.addAdShowNum();
        repeat(2, Statistics::addBannerAdClickNum);
        repeat(3, Statistics::addInterstitialAdClickNum);
        repeat(4, () -> Statistics.addInterstitialAdClickNumForType(Statistics.AdType_Admob));
        repeat(5, () -> Statistics.addInterstitialAdClickNumForType(Statistics.AdType_Facebook));
        repeat(6, Statistics::addInterstitialAdValidClickNum);
        repeat(7, () -> Statistics.addInterstitialAdValidClickNumForType(Statistics.AdType_Admob));
        repeat(8, () -> Statistics.addInterstitialAdValidClickNumForType(Statistics.AdType_Facebook));
        Statistics.setLevelGameSpareForIndex(9, 77);
        Statistics.setPlayerGameSpareForIndex(6, 66);
        // There are two clicks for level ad 6 before the start report and one between start and
        // finish. slice appears end-exclusive, so 13, 15 compares the two elements f[13] and
        // f[14].
        repeat(2, () -> Statistics.addLevelAdClick(6));
        report(7, Statistics.newLevelState_start, "");
        Statistics.addLevelAdClick(6);
        report(7, Statistics.newLevelState_finish, "");

        JSONObject first = awaitReport(203, d -> d.optJSONArray("f").optInt(0) == 7 && d.optJSONArray("f").optInt(3) == 1);
        assertEquals("[2,1]", slice(first.getJSONArray("f"), 13, 15));
        assertEquals(77, first.getJSONArray("f").getInt(29));
        JSONArray player = first.getJSONArray("g");
        // With the distinct counts, g[2..3] holds the one show and three interstitial clicks.
        // g[8..12] holds banner 2, valid 6, 7 and 8, then Admob 4, and g[22] holds Facebook 5.
        // Level spare 9 appears at f[29] and player spare 6 at g[19].
        assertEquals("[1,3]", slice(player, 2, 4));
        assertEquals("[2,6,7,8,4]", slice(player, 8, 13));
        assertEquals(66, player.getInt(19));
        assertEquals(5, player.getInt(22));
        JSONObject second = awaitReport(203, d -> d.optJSONArray("f").optInt(0) == 7 && d.optJSONArray("f").optInt(3) == 2);
        assertEquals("[1,0]", slice(second.getJSONArray("f"), 13, 15));
    }

    @Test
    public void adTypeOutsideRangeIsIgnoredAndCountsZero() {
        startActivity();
        // Types 4 and -1 are outside the accepted range, so adding is ignored and reading gives 0
        // instead of throwing.
        Statistics.addInterstitialAdClickNumForType(4);
        Statistics.addInterstitialAdValidClickNumForType(-1);

        assertEquals(0, Statistics.getInterstitialAdClickNumForType(4));
        assertEquals(0, Statistics.getInterstitialAdValidClickNumForType(-1));
    }

    @Test
    public void levelReportRules() throws Exception {
        startActivity();
        awaitAppThreads();
        // The first 203 after startup carries an h field, and later checks expect only one act 203
        // URL request with h.
        assertTrue(awaitReport(203, d -> true).has("h"));

        // After level 20 is finished then quit, no level-20 report may have 4 at f[3], and
        // 20levelQuitNum must stay 0.
        report(20, Statistics.newLevelState_finish, "");
        report(20, Statistics.newLevelState_quit, "");
        // Level 21 is started twice, and its two start reports must carry f[4] values that sort to
        // [0, 1].
        report(21, Statistics.newLevelState_start, "");
        report(21, Statistics.newLevelState_fail, "");
        report(21, Statistics.newLevelState_start, "");
        report(21, Statistics.newLevelState_quit, "");
        report(22, Statistics.newLevelState_start, "");
        // Level 23 is finished twice with screen info "rec", but only one level-23 report appears.
        // Exactly one request has a non-empty body whose data has r, and no act 203 URL carries r,
        // so the screen record travels in a body, not the URL.
        report(23, Statistics.newLevelState_finish, "rec");
        // The wait between the two finishes makes the first be fully handled before the second
        // arrives.
        awaitAppThreads();
        report(23, Statistics.newLevelState_finish, "rec");
        awaitAppThreads();

        assertFalse(levelReports(20).anyMatch(f -> f.optInt(3) == 4));
        assertEquals(0, prefs().getInt("20levelQuitNum", 0));
        JSONArray next = awaitReport(203, d -> d.optJSONArray("f").optInt(0) == 22).getJSONArray("f");
        assertEquals(1, next.getInt(12));
        assertEquals(1, next.getInt(16));
        assertEquals("[0, 1]", levelReports(21).filter(f -> f.optInt(3) == 1).map(f -> f.optInt(4)).sorted()
                .collect(Collectors.toList()).toString());
        assertEquals(1, server.getRequests().stream().filter(r -> !r.body.isEmpty() && data(r).has("r")).count());
        assertEquals(1, levelReports(23).count());
        assertFalse(server.getRequests().stream().anyMatch(r -> r.url.contains("act=203&data=") && data(r).has("r")));
        assertEquals(1, server.getRequests().stream().filter(r -> r.url.contains("act=203&data=") && data(r).has("h")).count());
    }

    private Stream<JSONArray> levelReports(int level) {
        // Keeps only requests whose URL holds act 203 data directly, which leaves out those that
        // carry data in a body.
        return server.getRequests().stream().filter(r -> r.url.contains("act=203&data=")).map(r -> data(r).optJSONArray("f"))
                .filter(f -> f.optInt(0) == level);
    }

    @Test
    public void screenRecordThatIsNotGzipReadsEmpty() {
        // The input is Base64 that does not decode to gzip data, and the method must return ""
        // instead of throwing.
        assertEquals("", Statistics.getStringForScreenRecord("bm90IGd6aXA"));
    }
}
