package org.apache.cordova;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The answer shape of the app's plug-ins: {"code": .., "message": ..[, "data": [..]]}.
 */
public class PluginUtils {

    public static JSONObject jsonObectWithCodeAndMessage(int code, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("message", message == null ? "" : message);
        } catch (JSONException e) {
            // keys are non-null, values are plain: cannot happen
        }
        return json;
    }

    public static JSONObject jsonObectWithCodeAndMessageAndDataArr(int code, String message, JSONArray data) {
        JSONObject json = jsonObectWithCodeAndMessage(code, message);
        try {
            json.put("data", data == null ? new JSONArray() : data);
        } catch (JSONException e) {
            // keys are non-null: cannot happen
        }
        return json;
    }

    /** True for null or an array with no elements. */
    public static boolean isJsonArrayEmpty(JSONArray array) {
        return array == null || array.length() == 0;
    }
}
