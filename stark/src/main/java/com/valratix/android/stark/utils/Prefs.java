/*
 * Lazily holds one SharedPreferences file for the library. init must run before the getters, which
 * otherwise return null or throw NullPointerException.
 */
package com.valratix.android.stark.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基础库的 SharedPreferences
 */
public class Prefs {

    private static final String NAME = "stark_prefs";

    private static SharedPreferences preferences;

    public static synchronized void init(Context context) {
        if (preferences == null) {
            // Only the first init takes effect, and using the application context keeps no
            // Activity alive.
            preferences = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
        }
    }

    public static SharedPreferences getInstance() {
        return preferences;
    }

    public static String getStringPreference(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }
}
