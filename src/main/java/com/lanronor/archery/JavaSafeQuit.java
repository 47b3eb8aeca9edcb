/*
 * Operation that ends the app by killing its own process when invoked through JavaInterface; the
 * parameter is ignored.
 */
package com.lanronor.archery;

import org.json.JSONException;
import org.json.JSONObject;

public class JavaSafeQuit implements JavaOperation {

    @Override
    public String excute(JSONObject parameter) throws JSONException
    {
        android.os.Process.killProcess(android.os.Process.myPid());
        return null;
    }
}
