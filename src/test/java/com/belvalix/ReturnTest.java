/*
 * Robolectric tests of Return's retention reporting. They drive MainActivity or call Return
 * directly, then wait for act 304 and 305 reports captured by the test backend. The checks cover
 * the encrypted country and Google id fields, the channel, the days-since-first-login bit array
 * and the per-day use and login counters. Where Return is called without a started activity,
 * Tool.mActivity is set first because Tool's keyed storage needs it.
 */
package com.belvalix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyvebex.tool.AES;
import com.cyvebex.tool.Tool;
import com.lanronor.archery.AppTestCase;
import com.lanronor.archery.MainActivity;

import java.util.Locale;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class ReturnTest extends AppTestCase {

    @Test
    public void countryLookedUpStoredAndSentEncrypted() throws Exception {
        Tool.mActivity = RuntimeEnvironment.getApplication();
        // Storing the default marker makes getCountryCode fall back to the device locale. After
        // start, the test expects FR in preferences and at index 17 of the 304 report,
        // AES-encrypted.
        prefs().edit().putString("returnCountry", Return.countryDef).commit();
        assertEquals(Locale.getDefault().getCountry(), Return.getCountryCode());

        startActivity();
        JSONArray info = awaitReport(304, d -> true).getJSONArray("i");
        assertEquals(new AES().encrypt("FR".getBytes("UTF8")), info.getString(17));
        assertEquals("FR", prefs().getString("returnCountry", ""));
        assertEquals("FR", Return.getCountryCode());
    }

    @Test
    public void returnArraySetsTheDaySinceFirstLoginUpTo320Days() {
        Tool.mActivity = RuntimeEnvironment.getApplication();
        // Days since the epoch by integer division, the same unit as mClientLoginDay.
        long today = System.currentTimeMillis() / 1000 / 60 / 60 / 24;

        Return.mClientLoginDay = today - 40;
        // The expected values fit day d mapping to element (d-1)/32, bit (d-1)%32. Forty days give
        // 39, which is element 1, bit 7. Four hundred days are capped at 320, giving 319, which is
        // element 9, bit 31.
        assertEquals(1 << 7, Return.createReturnArray()[1]);
        Return.mClientLoginDay = today - 400;
        assertEquals(1 << 31, Return.createReturnArray()[9]);
        assertEquals(320, Return.getIntervalLoginDay());
    }

    @Test
    public void networkResendPast320DaysCarriesTheChannelIntact() throws Exception {
        Tool.mActivity = RuntimeEnvironment.getApplication();
        long today = System.currentTimeMillis() / 1000 / 60 / 60 / 24;
        // Seeds stored login data so the network resend has a report to send, with first login 400
        // days ago. The channel's &, space, # and + check that it reaches index 19 unmangled.
        prefs().edit().putLong("ReturnServerLoginDate2", 1).putLong("ReturnClientLoginDay2", today - 400).commit();
        Return.setChannel("a&b #c+d");

        Return.onNetworkReceiver(RuntimeEnvironment.getApplication());
        awaitReport(304, d -> "a&b #c+d".equals(d.optJSONArray("i").optString(19)));
    }

    @Test
    public void changedSpareOrGoogleIdResendsOnResumeAndUnchangedDoesNot() throws Exception {
        ActivityController<MainActivity> controller = startAndAwaitRetention();

        // A resume sends a 304 when a spare value or the Google id has changed. Setting the same
        // spare again and re-setting the channel to itself must leave the total at 2: the startup
        // report plus this resend.
        Return.setIntSpareListForIndex(3, 3);
        controller.pause().resume();
        awaitReport(304, d -> d.optJSONArray("i").optInt(29) == 3);
        // Waiting for the app threads here keeps a late request from being counted by the next
        // check.
        awaitAppThreads();

        Return.setIntSpareListForIndex(3, 3);
        Return.setChannel(Return.getChannel());
        controller.pause().resume();
        awaitAppThreads();
        assertEquals(2, count(304));

        Return.setGoogleId("gid");
        controller.pause().resume();
        String googleId = new AES().encrypt("gid".getBytes("UTF8"));
        awaitReport(304, d -> googleId.equals(d.optJSONArray("i").optString(20)));
    }

    @Test
    public void everydayCountsUseTimeAndLoginsAndSendsTheLastDay() throws Exception {
        ActivityController<MainActivity> controller = startAndAwaitRetention();
        long now = System.currentTimeMillis() / 1000;
        long today = now / 60 / 60 / 24;

        // Backdating entry by 100 s makes pause add at least 100 s of use to today.
        Return.setEnterGameSec(now - 100);
        controller.pause();
        assertTrue(Return.getUseSecForDay(today) >= 100);
        int logins = Return.getLoginNumForDay(today);
        // An exit 60 s ago does not count a new login on resume, while one 200 s ago does, so the
        // gap that counts as a new login lies between those two.
        Return.setExitGameSec(now - 60);
        controller.resume();
        assertEquals(logins, Return.getLoginNumForDay(today));
        controller.pause();
        Return.setExitGameSec(now - 200);
        controller.resume();
        assertEquals(logins + 1, Return.getLoginNumForDay(today));
        // No 305 day report is sent while the last login day is still today.
        assertEquals(0, count(305));

        controller.pause();
        // Pretending the last login was yesterday, with 50 s and one login recorded, makes resume
        // send yesterday's totals as a 305. The report carries the uuid, the server date minus
        // 86400 s, the seconds, the logins and spare 0, and afterwards the last login day becomes
        // today.
        Return.setLastLoginDay(today - 1);
        Return.addUseSceForDay(today - 1, 50);
        Return.addLoginNumForDay(today - 1);
        controller.resume();
        JSONArray info = awaitReport(305, d -> true).getJSONArray("i");
        assertEquals(Return.getRandomUUID(), info.getString(0));
        assertEquals(Return.getServerLoginDate() - 24 * 3600, info.getLong(1));
        assertEquals(50, info.getInt(2));
        assertEquals(1, info.getInt(3));
        assertEquals(Return.getIntSpareForIndex(0), info.getInt(4));
        awaitAppThreads();
        assertEquals(today, Return.getLastLoginDay());
    }
}
