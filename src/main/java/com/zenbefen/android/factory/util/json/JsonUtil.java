package com.zenbefen.android.factory.util.json;

import org.json.JSONObject;

public class JsonUtil {
    /** the value of key as text, "" when it is missing or null */
    public static String parseJsonBykey(JSONObject json, String key) {
        return json == null || json.isNull(key) ? "" : json.optString(key);
    }
}
