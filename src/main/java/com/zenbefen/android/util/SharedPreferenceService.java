/*
 * Keeps one shared SharedPreferences file, app_settings, for reading and writing strings. The
 * first getInstance call creates it; later calls ignore their context.
 */
package com.zenbefen.android.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The app's key-value store. */
public class SharedPreferenceService {
    private static SharedPreferenceService instance;
    private final SharedPreferences preferences;

    private SharedPreferenceService(Context context) {
        // Only the application context is kept, so the singleton does not hold on to an activity
        // that was passed in.
        preferences = context.getApplicationContext().getSharedPreferences("app_settings", Context.MODE_PRIVATE);
    }

    public static synchronized SharedPreferenceService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedPreferenceService(context);
        }
        return instance;
    }

    public void put(String key, String value) {
        // apply writes to disk in the background, but a get right after this already sees the new
        // value.
        preferences.edit().putString(key, value).apply();
    }

    public String get(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
