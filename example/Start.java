import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import backend.GatewayServer;

import com.belvalix.Return;
import com.lanronor.archery.JavaInterface;
import com.lanronor.archery.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * The start (mvn -q -Pstart test): plays the hosts' part, the backend stand-in, Unity's player and
 * its calls, Android's pause, and prints what the app sent. GatewayServer prints each request.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

    @Test
    public void start() throws Exception {
        // The proxy port is read back from the server rather than fixed, since the server is
        // created with port 0.
        GatewayServer server = new GatewayServer(0, "US");
        // Both proxy properties are set before the activity starts, so the app's first plain-HTTP
        // requests already reach the local server.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));

        ActivityController<MainActivity> player = Robolectric.buildActivity(MainActivity.class).setup();
        // This is the UUID printed at the end, taken the way the game's own call would fetch it.
        String uuid = JavaInterface.CallJavaMethed("{\"className\":\"GetUUID\"}");
        String level = "\"levelType\":0,\"level\":1,\"moves\":12,\"score\":300,\"star\":3,\"curLevelSkill\":0,"
                + "\"skillLv\":1,\"screenInfo\":\"\",\"screenInfoLevel\":0,\"fps\":60}";
        // The same level record is sent with levelState 1 and then 2. The level string supplies
        // the closing brace of each object.
        JavaInterface.CallJavaMethed("{\"className\":\"RedRecordLevelInfo\",\"levelState\":1," + level);
        JavaInterface.CallJavaMethed("{\"className\":\"RedRecordLevelInfo\",\"levelState\":2," + level);
        // Idling the main looper runs the work the pause posted before the wait loop starts.
        player.pause();
        shadowOf(Looper.getMainLooper()).idle();

        // The app's threads are done once the backend has heard nothing for two seconds.
        int heard = -1;
        // The loop stops only when two reads two seconds apart match, so it always sleeps at least
        // once.
        while (heard != server.getRequests().size()) {
            heard = server.getRequests().size();
            Thread.sleep(2000);
        }
        System.out.println("UUID: " + uuid);
        System.out.println("A/B group: " + Return.getIntSpareForIndex(0));
        System.out.println("requests received: " + heard);
        server.close();
    }
}
