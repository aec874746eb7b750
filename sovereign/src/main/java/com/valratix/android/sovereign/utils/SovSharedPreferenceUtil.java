/*
 * Static helpers that read and write strings and booleans in one private SharedPreferences file,
 * catching any exception so that callers never see a failure.
 */
package com.valratix.android.sovereign.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.annimon.stream.function.Consumer;
import com.annimon.stream.function.Supplier;

/**
 * Xandar SharePreferences工具
 */
public class SovSharedPreferenceUtil {

    public static void putString(Context context, String key, String val) {
        // Consumer.Util.safe catches any exception thrown inside the block; accept(null) only runs
        // the block, and its argument is ignored.
        Consumer.Util.safe(notUsed -> {
            SharedPreferences preferences = getSharedPreference(context);
            // apply() updates memory at once and writes to disk in the background, so it returns
            // no success flag.
            preferences.edit().putString(key, val).apply();
        }).accept(null);
    }

    public static String getString(Context context, String key, String defaultVal) {
        // If reading throws, for example because the stored value is not a String, defaultVal is
        // returned instead.
        return Supplier.Util.safe(() -> {
            SharedPreferences preferences = getSharedPreference(context);
            return preferences.getString(key, defaultVal);
        }, defaultVal).get();
    }

    public static void putBoolean(Context context, String key, boolean val) {
        Consumer.Util.safe(notUsed -> {
            SharedPreferences preferences = getSharedPreference(context);
            preferences.edit().putBoolean(key, val).apply();
        }).accept(null);
    }

    public static boolean getBoolean(Context context, String key, boolean defaultVal) {
        return Supplier.Util.safe(() -> {
            SharedPreferences preferences = getSharedPreference(context);
            return preferences.getBoolean(key, defaultVal);
        }, defaultVal).get();
    }

    private static SharedPreferences getSharedPreference(Context context) {
        return context.getSharedPreferences("ValraTix-Xandar", Context.MODE_PRIVATE);
    }
}
