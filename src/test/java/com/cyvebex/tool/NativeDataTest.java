/*
 * Tests NativeData's preference-backed records for promoted apps: named package sets, per-app
 * award number and text, per-position click and download counters, and timestamps that expire. The
 * @Before method starts the activity before every test.
 */
package com.cyvebex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lanronor.archery.AppTestCase;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;

public class NativeDataTest extends AppTestCase {

    @Before
    public void start() {
        startActivity();
    }

    @Test
    public void appSetsAndAwards() {
        NativeData.addPackNameForAppSet(NativeData.key_waitAppSet, "com.a");
        NativeData.addPackNameForAppSet(NativeData.key_waitAppSet, "com.b");
        assertTrue(NativeData.isPackNameForAppSet(NativeData.key_waitAppSet, "com.a"));
        // The sets are independent, so adding to the wait set leaves the finish set without the
        // package.
        assertFalse(NativeData.isPackNameForAppSet(NativeData.key_finishAppSet, "com.a"));
        NativeData.removePackNameForAppSet(NativeData.key_waitAppSet, "com.a");
        assertFalse(NativeData.isPackNameForAppSet(NativeData.key_waitAppSet, "com.a"));
        assertTrue(NativeData.isPackNameForAppSet(NativeData.key_waitAppSet, "com.b"));
        NativeData.removeAllForAppSet(NativeData.key_waitAppSet);
        assertTrue(NativeData.getAppSet(NativeData.key_waitAppSet).isEmpty());

        NativeData.putAwardNumForApp("com.a", 5);
        NativeData.putAwardDescribeForApp("com.a", "5 coins");
        assertEquals(5, NativeData.getAwardNumForApp("com.a"));
        assertEquals("5 coins", NativeData.getAwardDescribeForApp("com.a"));
    }

    @Test
    public void positionSetReportsCountsOnceAndZeroesThem() throws Exception {
        // With two clicks and one download on top and one click on end, the report lists each tag
        // with its clicks as view and its downloads. It then zeroes counters such as top_click, so
        // a second call returns no entries.
        NativeData.addPositionClickSet("top");
        NativeData.addPositionClickSet("top");
        NativeData.addPositionDownloadSet("top");
        NativeData.addPositionClickSet("end");

        JSONArray positions = NativeData.getJSONArrayForPositionSet();
        assertEquals(2, positions.length());
        for (int i = 0; i < positions.length(); i++) {
            JSONObject position = positions.getJSONObject(i);
            boolean top = position.getString("tag").equals("top");
            assertEquals(top ? 2 : 1, position.getInt("view"));
            assertEquals(top ? 1 : 0, position.getInt("download"));
        }
        assertEquals(0, Tool.getIntForKey("top_click"));
        assertEquals(0, NativeData.getJSONArrayForPositionSet().length());
    }

    @Test
    public void overduePastHalfADayOrWhenTheClockWentBack() {
        long hour = System.currentTimeMillis() / (60 * 60 * 1000);
        // Stores the current hour. A time 13 hours back passes the half-day limit, and a time 2
        // hours ahead, as after the clock went back, also counts as overdue.
        NativeData.putTimeForApp("com.a");
        assertFalse(NativeData.isOverdueForApp("com.a"));
        Tool.putLongForKey("com.a_time", hour - 13);
        assertTrue(NativeData.isOverdueForApp("com.a"));
        Tool.putLongForKey("com.a_time", hour + 2);
        assertTrue(NativeData.isOverdueForApp("com.a"));

        // The string form stores seconds and takes its own limit, so a time 61 s ago with a limit
        // of 60 is overdue.
        NativeData.putTimeForString("ad");
        assertFalse(NativeData.isOverdueForString("ad", 60));
        Tool.putLongForKey("ad_time", System.currentTimeMillis() / 1000 - 61);
        assertTrue(NativeData.isOverdueForString("ad", 60));
    }
}
