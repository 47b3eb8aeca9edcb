/*
 * Robolectric tests of DJDBroadcastReceiver's install-referrer handling. A referrer broadcast is
 * stored as the channel and reported, pidOfTrack extracts a source name from each referrer form,
 * and referrers are classified as offer wall or as ads and Facebook. A stored Facebook deep-link
 * channel is never replaced. Referrers enter either through the Play Store install-referrer
 * broadcast or by writing um_ReferrerChannel straight to preferences.
 */
package com.belvalix.um;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.cyvebex.all.RedData;
import com.lanronor.archery.AppTestCase;

import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class ReferrerReceiverTest extends AppTestCase {

    private final Context app = RuntimeEnvironment.getApplication();

    private void installReferrer(String referrer) {
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", referrer));
        // The broadcast is delivered on the main looper, so it must idle before the receiver's
        // effects can be checked.
        idleMainLooper();
    }

    private void storeReferrer(String referrer) {
        // Writing the preference directly lets parsing and classification run without a broadcast
        // or any reports.
        prefs().edit().putString("um_ReferrerChannel", referrer).commit();
    }

    @Test
    public void installReferrerSetsChannelAndReports() throws Exception {
        // The retention report is awaited first, so the later 304 carrying the new channel arrives
        // as a separate request.
        startAndAwaitRetention();
        RedData.putStringForKey("s2sChannel", "s2s-1");
        String referrer = "utm_source=adwords_summer&utm_medium=cpc";
        installReferrer(referrer);

        assertEquals(referrer, DJDBroadcastReceiver.getReferrerChannel(app));
        // The utm_source value becomes the UM channel and index 19 of a 304. The raw referrer goes
        // URL-encoded in act 104, and act 112 carries the stored s2s channel with the advertising
        // id in URL-safe Base64.
        assertEquals("adwords_summer", UM.getUmChannel());
        awaitReport(304, d -> "adwords_summer".equals(d.optJSONArray("i").optString(19)));
        JSONObject info = awaitReport(104, d -> true).getJSONObject("info");
        assertEquals(URLEncoder.encode(referrer, "utf-8"), info.getString("referrer"));
        assertEquals(1, info.getInt("versionCode"));
        JSONObject adId = awaitReport(112, d -> true);
        assertEquals("s2s-1", adId.getString("cn"));
        assertEquals("00000000-0000-0000-0000-000000000000",
                new String(Base64.decode(adId.getString("ia"), Base64.URL_SAFE), "UTF-8"));

        // Once a referrer is stored, a second one is ignored.
        installReferrer("pid=other");
        assertEquals(referrer, DJDBroadcastReceiver.getReferrerChannel(app));
    }

    @Test
    public void pidOfTrackReadsEachReferrerForm() {
        // Each case pairs a referrer with its expected result. A pid value stops at "_", as
        // "fb-ads_1" gives "fb-ads", and it is found after ? or & too. utm_source gives its value,
        // mat_click_id and adsplayload give the key itself, campaigntype gives its first pair, and
        // an empty pid or an unknown key gives "".
        String[][] cases = {{"pid=tapjoy_offer&c=1", "tapjoy"}, {"https://x.example/?pid=fb-ads_1", "fb-ads"},
                {"https://x.example/?a=1&pid=fb-ads_1", "fb-ads"}, {"pid=&c=1", ""},
                {"utm_source=google&utm_medium=cpc", "google"}, {"a=1&mat_click_id=9", "mat_click_id"},
                {"adsplayload=CAE1", "adsplayload"}, {"campaigntype=a&network=g", "campaigntype=a"}, {"x=1", ""}};
        for (String[] c : cases) {
            storeReferrer(c[0]);
            assertEquals(c[0], c[1], DJDBroadcastReceiver.pidOfTrack(app));
        }
    }

    @Test
    public void offerWallAndAdwordsFbMatches() {
        storeReferrer("pid=tapjoy");
        assertTrue(DJDBroadcastReceiver.isOfferWallRef(app));
        assertFalse(DJDBroadcastReceiver.isAdwordsFbRef(app));
        // Adwords utm_source, fb- pids and campaigntype referrers count only as ads and Facebook,
        // while pid=tapjoy counts only as offer wall.
        for (String referrer : new String[]{"utm_source=adwords&x=1", "pid=fb-x", "campaigntype=a&network=x"}) {
            storeReferrer(referrer);
            assertTrue(referrer, DJDBroadcastReceiver.isAdwordsFbRef(app));
            assertFalse(referrer, DJDBroadcastReceiver.isOfferWallRef(app));
        }
        // The test switch forces offer-wall classification whatever the stored referrer is.
        DJDBroadcastReceiver.setOfferWallTest(true);
        assertTrue(DJDBroadcastReceiver.isOfferWallRef(app));
    }

    @Test
    public void facebookChannelIsNeverOverwritten() {
        DJDBroadcastReceiver.putReferrerChannel(app, "redgame://fb.com/?pid=fb-x");
        DJDBroadcastReceiver.putReferrerChannel(app, "utm_source=other&x=1");

        assertEquals("redgame://fb.com/?pid=fb-x", DJDBroadcastReceiver.getReferrerChannel(app));
    }
}
