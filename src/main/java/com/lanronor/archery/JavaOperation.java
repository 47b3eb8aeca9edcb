/*
 * Contract for operations that JavaInterface instantiates by class name and runs with the request
 * JSON.
 */
package com.lanronor.archery;

import org.json.JSONException;
import org.json.JSONObject;

public interface JavaOperation {
    public String excute(JSONObject parameter) throws JSONException;
}
