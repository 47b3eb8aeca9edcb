/*
 * Starts MainActivity under Robolectric and checks what a launch does: it makes a UUID and a user
 * group, initialises the native side, and sends the first-launch act 203 report only once over two
 * starts. On resume it sends the act 303 and 304 retention reports and registers a
 * NetworkChangeReceiver, which a pause removes again. A connectivity broadcast resends act 304
 * only when a network is active. resetStatics between two starts stands for a new process with the
 * same preferences.
 */
package com.lanronor.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.belvalix.NetworkChangeReceiver;
import com.belvalix.Return;
import com.cyvebex.tool.Tool;
import com.welnolix.gtuseras.ShadowGTUserASHelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

public class MainActivityTest extends AppTestCase {

    /**
     * The user group the tests expect for a UUID is the sum of its ASCII codes, where even gives 1
     * and odd gives 2. For example, a byte sum of 2901 gives 2901 % 2 + 1 = 2. Thirty-six bytes of
     * at most 127 cannot overflow an int.
     */
    private static int group(String uuid) throws Exception {
        int sum = 0;
        for (byte b : uuid.getBytes("US-ASCII")) {
            sum += b;
        }
        return sum % 2 + 1;
    }

    /**
     * Looks through the receivers registered on the application, not on the activity.
     */
    private static boolean networkReceiverRegistered() {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> w.getBroadcastReceiver() instanceof NetworkChangeReceiver);
    }

    @Test
    public void startMakesUuidGroupAndFirstLaunchReport() throws Exception {
        MainActivity activity = startActivity();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("com.lanronor.archery", activity.getPackageName());
        assertEquals(1, Tool.getVersionCode(activity));
        String uuid = prefs().getString("RandomUUID", "");
        assertEquals(36, uuid.length());
        int group = group(uuid);
        assertEquals(group, Return.getIntSpareForIndex(0));
        assertTrue(ShadowGTUserASHelper.calls.contains(
                "GTInitUser[" + uuid + ", en, US, 0, " + group + ", com.lanronor.archery, 1, 1, ]"));
        // Only the first four entries of f are compared.
        assertEquals("[0,1,0,1]", slice(awaitReport(203, d -> true).getJSONArray("f"), 0, 4));
    }

    @Test
    public void laterStartKeepsUuidAndSendsNoFirstLaunchReport() throws Exception {
        startActivity();
        String uuid = Return.getRandomUUID();
        // Waiting for the first start's threads keeps their work from landing after the reset and
        // spoiling the count.
        awaitAppThreads();

        // The statics go back to their first-load values while the preferences stay, so the second
        // start keeps the stored UUID and sends no second 203 report.
        resetStatics();
        startActivity();
        awaitAppThreads();
        assertEquals(uuid, Return.getRandomUUID());
        assertEquals(1, count(203));
    }

    @Test
    public void resumeSendsRetentionReportAndPauseReleasesReceiver() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        String uuid = Return.getRandomUUID();

        // Act 303 goes out as well. In the 304 report, i holds the UUID at 0, the time in seconds
        // at 1 and the group at 26.
        awaitRequest(r -> r.url.contains("act=303&"));
        JSONArray info = awaitReport(304, d -> true).getJSONArray("i");
        assertEquals(uuid, info.getString(0));
        assertTrue(Math.abs(System.currentTimeMillis() / 1000 - info.getLong(1)) < 60);
        assertEquals(group(uuid), info.getInt(26));
        assertTrue(networkReceiverRegistered());
        assertTrue(ShadowGTUserASHelper.calls.contains("GTOnResume[]"));

        // The pause alone unregisters the receiver and tells the native side.
        controller.pause();
        assertFalse(networkReceiverRegistered());
        assertTrue(ShadowGTUserASHelper.calls.contains("GTOnPause[]"));

        awaitAppThreads();
        // A second resume after the threads settle leaves count(304) at 1.
        controller.resume();
        awaitAppThreads();
        assertEquals(1, count(304));
    }

    @Test
    public void connectivityChangeSendsPendingReportWhenNetworkUsable() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        startAndAwaitRetention();
        // The channel changes after the first 304 has gone out, so a 304 report with "net" at
        // i[19] can only be the one that the network change sends.
        Return.setChannel("net");

        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // With no active network, the broadcast sends nothing and onNetworkUsable is not called.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The receiver runs on the main looper, which Robolectric runs here only when it is idled.
        idleMainLooper();
        awaitAppThreads();
        assertEquals(1, count(304));
        assertFalse(ShadowGTUserASHelper.calls.contains("onNetworkUsable[]"));

        shadowOf(connectivity).setActiveNetworkInfo(network);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idleMainLooper();
        JSONObject report = awaitReport(304, d -> "net".equals(d.optJSONArray("i").optString(19)));
        assertEquals(Return.getRandomUUID(), report.getJSONArray("i").getString(0));
        assertTrue(ShadowGTUserASHelper.calls.contains("onNetworkUsable[]"));
    }
}
