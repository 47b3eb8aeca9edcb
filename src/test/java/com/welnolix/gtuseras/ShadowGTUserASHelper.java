/*
 * Takes the place of GTUserASHelper's native methods under Robolectric: each call appends
 * "name[arguments]" to the static calls list, so GTSetMaxLv(4) gives "GTSetMaxLv[4]". Tests assert
 * on the list's contents and order, and AppTestCase clears it before each test.
 */
package com.welnolix.gtuseras;

import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Records the calls that reach libgtuseras' native methods, as "name[arguments]". */
@Implements(GTUserASHelper.class)
public class ShadowGTUserASHelper {
    /**
     * A CopyOnWriteArrayList is used because the app's threads add to the list while the test
     * thread reads and streams it.
     */
    public static final List<String> calls = new CopyOnWriteArrayList<>();

    /**
     * Arrays.toString gives "[]" with no arguments, and an empty string argument leaves a trailing
     * ", ]", as in GTInitUser's empty save path.
     */
    private static void record(String name, Object... arguments) {
        calls.add(name + Arrays.toString(arguments));
    }

    /**
     * Robolectric uses this in place of the native method only while the name and parameter types
     * match it.
     */
    @Implementation
    protected static void GTInitUser(String deviceId, String language, String country, int maxLv, int userGroup,
            String appId, int firstVersion, int currentVersion, String saveFilePath) {
        record("GTInitUser", deviceId, language, country, maxLv, userGroup, appId, firstVersion, currentVersion, saveFilePath);
    }

    @Implementation
    protected static void GTAddStartLevel(int level) {
        record("GTAddStartLevel", level);
    }

    @Implementation
    protected static void GTAddWinLevel() {
        record("GTAddWinLevel");
    }

    @Implementation
    protected static void GTAddFailLevel() {
        record("GTAddFailLevel");
    }

    @Implementation
    protected static void GTAddReplayLevel() {
        record("GTAddReplayLevel");
    }

    @Implementation
    protected static void GTSetMaxLv(int maxLv) {
        record("GTSetMaxLv", maxLv);
    }

    @Implementation
    protected static void GTHasDisplayPlacement(String placement) {
        record("GTHasDisplayPlacement", placement);
    }

    @Implementation
    protected static void GTClickPlacement(String placement) {
        record("GTClickPlacement", placement);
    }

    @Implementation
    protected static void GTShouldDisplayPlacement(String placement) {
        record("GTShouldDisplayPlacement", placement);
    }

    @Implementation
    protected static void GTOnPause() {
        record("GTOnPause");
    }

    @Implementation
    protected static void GTOnResume() {
        record("GTOnResume");
    }

    /** Also records whether the response came on the main thread. */
    @Implementation
    protected static void GTHttpResponse(int index, String response) {
        record("GTHttpResponse", index, response, Looper.myLooper() == Looper.getMainLooper());
    }

    @Implementation
    protected static void onNetworkUsable() {
        record("onNetworkUsable");
    }
}
