package com.zenbefen.android.factory.util;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;

import com.zenbefen.android.factory.variable.Variable;
import com.zenbefen.android.util.ConvertUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The app configuration (assets/app_config.json): config_map holds its attrs, api_map its API
 * addresses and each module its own data, every value as its JSON text.
 */
public class ConfigureUtils {
    /** the news-app API server: "{API_HOST}" in a configured address stands for it */
    public static String API_HOST = "http://localhost:8080";

    public static Map<String, String> config_map = new HashMap<>();
    public static Map<String, String> api_map = new HashMap<>();
    private static Map<String, String> module_map = new HashMap<>();

    public static void load(Context context) {
        try (InputStream in = context.getAssets().open("app_config.json")) {
            JSONObject config = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            config_map = toMap(config.optString("config"));
            api_map = toMap(config.optString("api"));
            module_map = toMap(config.optString("modules"));
            Variable.MAIN_COLOR = getMultiColor(config_map, "attrs/colorScheme", "#00a1ea");
            Variable.USE_XY_MEMBER = ConvertUtils.toBoolean(getMultiValue(config_map, "attrs/use_xy_member", "0"));
        } catch (Exception e) {
            throw new IllegalStateException("app configuration", e);
        }
    }

    /** a JSON object's members, each as its JSON text (a string as itself) */
    public static Map<String, String> toMap(String json) {
        Map<String, String> map = new HashMap<>();
        if (TextUtils.isEmpty(json)) {
            return map;
        }
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, object.optString(key));
            }
        } catch (Exception e) {
            // not an object: no members
        }
        return map;
    }

    /** the module's data (attrs, api) by its sign */
    public static Map<String, String> getModuleData(String sign) {
        return toMap(module_map.get(sign));
    }

    /** the value at path "a/b/c": a is the map's key, the rest keys into its JSON */
    public static String getMultiValue(Map<String, String> map, String path, String defaultValue) {
        if (map == null || path == null) {
            return defaultValue;
        }
        String[] keys = path.split("/");
        String value = map.get(keys[0]);
        for (int i = 1; i < keys.length && value != null; i++) {
            value = toMap(value).get(keys[i]);
        }
        return TextUtils.isEmpty(value) ? defaultValue : value.replace("{API_HOST}", API_HOST);
    }

    public static int getMultiColor(Map<String, String> map, String path, String defaultColor) {
        try {
            return Color.parseColor(getMultiValue(map, path, defaultColor));
        } catch (IllegalArgumentException e) {
            return Color.parseColor(defaultColor);
        }
    }

    /** the module's colour at path, else the main configuration's at mainPath, else the default */
    public static int getMultiColorByMain(Map<String, String> moduleData, Map<String, String> mainMap, String path, String mainPath, String defaultColor) {
        String color = getMultiValue(moduleData, path, null);
        return color != null ? ColorUtil.getColor(color) : getMultiColor(mainMap, mainPath, defaultColor);
    }

    public static String getUrl(Map<String, String> map, String key) {
        return getUrl(map, key, null);
    }

    /** the configured address with params appended to its query */
    public static String getUrl(Map<String, String> map, String key, Map<String, String> params) {
        StringBuilder url = new StringBuilder(getMultiValue(map, key, ""));
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                url.append(url.indexOf("?") < 0 ? '?' : '&').append(param.getKey()).append('=')
                        .append(android.net.Uri.encode(param.getValue()));
            }
        }
        return url.toString();
    }
}
