/*
 * Checks the static JavaInterface methods that libgtuseras' native side calls: the device facts,
 * an HTTP request whose answer is handed back through GTHttpResponse, and string preferences. It
 * also checks that each placement call of GTUserASInterface reaches the native method of the same
 * name with its argument unchanged.
 */
package com.welnolix.gtuseras;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Build;

import com.lanronor.archery.AppTestCase;
import com.lanronor.archery.GTUserASInterface;

import org.junit.Test;

/** What the native side of libgtuseras calls, and what reaches it. */
public class JavaInterfaceTest extends AppTestCase {

    @Test
    public void nativeSideGetsDeviceFactsHttpAnswersAndPreferences() throws Exception {
        startActivity();

        assertEquals(35, JavaInterface.getAndroidAPIVersion());
        assertEquals(Build.VERSION.RELEASE, JavaInterface.getAndroidVersion());
        assertEquals(Build.MODEL, JavaInterface.getDeviceName());
        assertTrue(JavaInterface.getDeviceResolution().matches("[1-9]\\d*x[1-9]\\d*"));

        // The last argument, 7, comes back as GTHttpResponse's index. The answer is posted to the
        // main thread, so the main looper is idled before the last recorded call is read, and its
        // final true shows it ran on that thread.
        JavaInterface.sendHttp("http://gt.example/api?k=1", 0, 0, 7);
        awaitRequest(r -> r.url.equals("http://gt.example/api?k=1"));
        awaitAppThreads();
        idleMainLooper();
        String response = ShadowGTUserASHelper.calls.get(ShadowGTUserASHelper.calls.size() - 1);
        assertTrue(response, response.startsWith("GTHttpResponse[7, {\"status\":1,") && response.endsWith(", true]"));

        JavaInterface.setStringForKey("k", "v");
        assertEquals("v", JavaInterface.getStringForKey("k", "d"));
        // A key never set gives back the default.
        assertEquals("d", JavaInterface.getStringForKey("none", "d"));
    }

    @Test
    public void placementCallsReachNativeSide() {
        GTUserASInterface.GTShouldDisplayPlacement("shop");
        GTUserASInterface.GTHasDisplayPlacement("shop");
        GTUserASInterface.GTClickPlacement("shop");

        assertEquals("[GTShouldDisplayPlacement[shop], GTHasDisplayPlacement[shop], GTClickPlacement[shop]]",
                ShadowGTUserASHelper.calls.toString());
    }
}
