package com.lanronor.archery;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Looper;

import backend.GatewayServer;

import com.belvalix.Return;
import com.belvalix.statistics.HttpRequest;
import com.belvalix.statistics.Statistics;
import com.belvalix.um.DJDBroadcastReceiver;
import com.belvalix.um.UM;
import com.cyvebex.all.CyveBex;
import com.cyvebex.all.RedData;
import com.cyvebex.tool.Language;
import com.cyvebex.tool.Tool;
import com.welnolix.gtuseras.ShadowGTUserASHelper;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * What the tests share: the app's static state as at its first load (one sandbox serves all the
 * tests of a JVM), GatewayServer as the backend through the proxy settings, and the wait for the
 * app's threads.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGTUserASHelper.class)
public abstract class AppTestCase {
    /**
     * Only the non-final static fields of these classes are put back before each test; state held
     * anywhere else carries over, since all tests of a JVM share one sandbox.
     */
    private static final Class<?>[] STATEFUL = {Return.class, Statistics.class, HttpRequest.class, UM.class,
            DJDBroadcastReceiver.class, RedData.class, CyveBex.class, Tool.class, Language.class};
    private static Map<Field, Object> firstState;

    protected GatewayServer server;
    private Set<Thread> threadsBefore;

    @Before
    public void startFresh() throws Exception {
        resetStatics();
        ShadowGTUserASHelper.calls.clear();
        // Threads alive before the test are never waited on by awaitAppThreads.
        threadsBefore = new HashSet<>(Thread.getAllStackTraces().keySet());
        // Port 0 takes any free port, read back just below for the proxy setting.
        server = new GatewayServer(0, "FR");
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
    }

    /** The app's static fields as at their first load, as in a new process. */
    protected static void resetStatics() throws IllegalAccessException {
        // The snapshot is taken once, by the first test of the JVM, before anything has changed
        // the fields; reading a static field here also initializes its class.
        if (firstState == null) {
            firstState = new HashMap<>();
            for (Class<?> c : STATEFUL) {
                for (Field f : c.getDeclaredFields()) {
                    // Static final fields are skipped, since reflection cannot set them.
                    if (Modifier.isStatic(f.getModifiers()) && !Modifier.isFinal(f.getModifiers())) {
                        f.setAccessible(true);
                        firstState.put(f, copy(f.get(null)));
                    }
                }
            }
        }
        for (Map.Entry<Field, Object> e : firstState.entrySet()) {
            // Copied again on each reset, so a test that changes an array element leaves the
            // snapshot as it was.
            e.getKey().set(null, copy(e.getValue()));
        }
    }

    /**
     * Only int and Object arrays are cloned, and shallowly; any other value, a collection
     * included, is put back as the same object, so changes made inside it carry over.
     */
    private static Object copy(Object value) {
        return value instanceof int[] ? ((int[]) value).clone()
                : value instanceof Object[] ? ((Object[]) value).clone() : value;
    }

    /**
     * Waits for the app's own threads (unnamed plain threads) that the test started; CyveBex's
     * retry sleepers are woken, and their message is dropped with the test's main looper.
     */
    protected void awaitAppThreads() throws InterruptedException {
        long deadline = System.currentTimeMillis() + 30000;
        // Passes repeat while the last one found a thread, since joined threads may have started
        // new ones; the whole wait ends after 30 seconds.
        for (boolean joined = true; joined && System.currentTimeMillis() < deadline; ) {
            joined = false;
            for (Thread t : Thread.getAllStackTraces().keySet()) {
                // "Thread-" is the default name of an unnamed Thread, so the server's named
                // threads are left alone.
                if (!threadsBefore.contains(t) && t.getName().startsWith("Thread-") && t.isAlive()) {
                    String stack = Arrays.toString(t.getStackTrace());
                    if (stack.contains("CyveBex") && stack.contains("sleep")) {
                        t.interrupt();
                    }
                    // A thread still alive after 10 seconds is joined again on the next pass,
                    // until the deadline.
                    t.join(10000);
                    joined = true;
                }
            }
        }
    }

    @After
    public void finish() throws Exception {
        // The server is closed only after the app's threads end, so their last requests still get
        // an answer.
        awaitAppThreads();
        server.close();
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Cocos2dxPrefsFiles", 0);
    }

    protected static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected long count(int act) {
        // The trailing "&" keeps act=20 from matching act=203.
        return server.getRequests().stream().filter(r -> r.url.contains("act=" + act + "&")).count();
    }

    /** Starts MainActivity and waits until its retention report is sent and saved. */
    protected ActivityController<MainActivity> startAndAwaitRetention() throws Exception {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        awaitReport(304, d -> true);
        awaitAppThreads();
        return controller;
    }

    protected static String slice(JSONArray array, int from, int to) throws Exception {
        JSONArray part = new JSONArray();
        for (int i = from; i < to; i++) {
            part.put(array.get(i));
        }
        return part.toString();
    }

    protected static MainActivity startActivity() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The first request, within 10 seconds, that matches. */
    protected GatewayServer.Request awaitRequest(Predicate<GatewayServer.Request> matches) throws InterruptedException {
        // 200 tries of 50 ms make the 10 seconds.
        for (int i = 0; i < 200; i++) {
            for (GatewayServer.Request r : server.getRequests()) {
                if (matches.test(r)) {
                    return r;
                }
            }
            Thread.sleep(50);
        }
        fail("no such request in " + server.getRequests().size());
        // Never reached, since fail throws.
        return null;
    }

    /** The data of the first report of the act, within 10 seconds, that matches. */
    protected JSONObject awaitReport(int act, Predicate<JSONObject> matches) throws InterruptedException {
        return data(awaitRequest(r -> r.url.contains("act=" + act + "&") && matches.test(data(r))));
    }

    /** The JSON object that a request carries as data=[...], raw or URL-encoded, in its URL or body. */
    protected static JSONObject data(GatewayServer.Request r) {
        String text = r.body.isEmpty() ? r.url : r.body;
        try {
            // Raw JSON is kept up to its last ']'; an encoded value ends at the next '&' and is
            // decoded first.
            text = text.substring(text.indexOf("data=") + 5);
            text = text.startsWith("[") ? text : Uri.decode(text.split("&")[0]);
            return new JSONArray(text.substring(0, text.lastIndexOf(']') + 1)).getJSONObject(0);
        } catch (Exception e) {
            throw new IllegalStateException(text, e);
        }
    }
}
