/*
 * Wraps org.json: text in, a JSONObject or null out, and a string map out as JSON text.
 */
package com.project.app.tools.util;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    /** Returns null when the text is not a JSON object. */
    public static JSONObject parseObject(String json) {
        // Null or "" returns null before parsing; blank text reaches JSONObject, fails there and
        // also returns null.
        if (StringUtils.isEmpty(json)) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }

    public static String toJson(Map<String, String> map) {
        return new JSONObject(map).toString();
    }
}
