package com.brivania.core.utils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * JSON工具类
 */
public class FYJSONUtils {

    /**
     * Returns null when the text is null or is not a JSON object.
     */
    public static JSONObject jsonToJSONObject(String json) {
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json);
        } catch (JSONException e) {
            return null;
        }
    }
}
