/*
 * Checks that a deferred Facebook app link becomes the referrer channel only when it has the
 * expected form. AppLinkData.deferredTargetUrl is a static value the test sets and clears in
 * finally, so later tests see no link.
 */
package com.cyvebex.all;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvalix.um.UM;
import com.facebook.applinks.AppLinkData;
import com.lanronor.archery.AppTestCase;
import com.lanronor.archery.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class CyveBexTest extends AppTestCase {

    @Test
    public void deferredFacebookLinkBecomesTheReferrerChannel() throws Exception {
        String link = "redgame://fb.com/?pid=fb-spring_1";
        try {
            // A link with another scheme and host is ignored, and fbChannelGot stays empty.
            AppLinkData.deferredTargetUrl = "https://other.example/?pid=fb-x";
            ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
            awaitAppThreads();
            assertEquals("", prefs().getString("fbChannelGot", ""));

            AppLinkData.deferredTargetUrl = link;
            controller.pause().resume();
            awaitAppThreads();
        } finally {
            AppLinkData.deferredTargetUrl = null;
        }
        assertEquals(link, prefs().getString("um_ReferrerChannel", ""));
        assertEquals("true", prefs().getString("fbChannelGot", ""));
        assertTrue(prefs().getString("fbDeepLinkInfo", "").contains(link));
        assertEquals("fb-spring", UM.getUmChannel());
    }
}
