package com.lanronor.archery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belvalix.Return;
import com.cyvebex.tool.Tool;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void startStoresUuidAndGroup() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

        assertTrue(RuntimeEnvironment.getApplication() instanceof MainApplication);
        assertEquals("com.lanronor.archery", activity.getPackageName());
        assertEquals(1, Tool.getVersionCode(activity));
        String uuid = activity.getSharedPreferences("Cocos2dxPrefsFiles", 0).getString("RandomUUID", "");
        assertFalse(uuid.isEmpty());
        int sum = 0;
        for (byte b : uuid.getBytes("US-ASCII")) {
            sum += b;
        }
        assertEquals(sum % 2 + 1, Return.getIntSpareForIndex(0));
    }
}
