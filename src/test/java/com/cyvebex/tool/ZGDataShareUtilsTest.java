/*
 * Checks that ZGDataShareUtils copies the files its data source names to a folder on external
 * storage once, and copies them back once. The test writes a save file and a database, backs them
 * up, then changes the save and backs up again to show that the first copy is kept. It then
 * deletes the save twice and restores after each delete, and only the first restore brings the
 * file back. The preferences file is backed up under its bare name, without the .xml ending it has
 * in shared_prefs.
 */
package com.cyvebex.tool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.Environment;

import com.lanronor.archery.AppTestCase;
import com.lanronor.archery.MainActivity;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

public class ZGDataShareUtilsTest extends AppTestCase {

    /**
     * Parent folders are made first, since Files.write fails on a folder that does not exist yet,
     * as the databases folder may not in a fresh sandbox.
     */
    private static void write(File file, String text) throws Exception {
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes(StandardCharsets.UTF_8));
    }

    private static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void backsUpOnceAndRestoresOnce() throws Exception {
        MainActivity activity = startActivity();
        // The data source names one preferences file, one database and one app file, and the test
        // looks for each in shared_prefs, the database path and the files folder.
        ZGDataShareUtils share = new ZGDataShareUtils(activity, new IZGDataShareDataSource() {
            public List<String> sharedPreferencesFileNames() {
                return Arrays.asList("Cocos2dxPrefsFiles");
            }

            public List<String> databaseFileNames() {
                return Arrays.asList("game.db");
            }

            public List<String> fileFileNames() {
                return Arrays.asList("save.dat");
            }
        });
        File save = new File(activity.getFilesDir(), "save.dat");
        // This file is never written here; the assertion compares whatever the activity's start
        // left in it with the backup.
        File prefs = new File(activity.getFilesDir().getParent(), "shared_prefs/Cocos2dxPrefsFiles.xml");
        write(save, "v1");
        write(activity.getDatabasePath("game.db"), "db1");
        File backup = new File(Environment.getExternalStorageDirectory(), "chartboost/com.lanronor.archery");

        share.saveAllDataForPackage(activity.getPackageName());
        assertEquals("v1", read(new File(backup, "save.dat")));
        assertEquals("db1", read(new File(backup, "game.db")));
        assertEquals(read(prefs), read(new File(backup, "Cocos2dxPrefsFiles")));
        // The second backup leaves the earlier copy as it was, so "v2" never reaches the backup.
        write(save, "v2");
        share.saveAllDataForPackage(activity.getPackageName());
        assertEquals("v1", read(new File(backup, "save.dat")));

        save.delete();
        share.readDataFromSDCard();
        assertEquals("v1", read(save));
        // After a second delete, a second restore brings nothing back.
        save.delete();
        share.readDataFromSDCard();
        assertFalse(save.exists());
    }
}
