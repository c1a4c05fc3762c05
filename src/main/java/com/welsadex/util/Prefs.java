/*
 * Reads and writes strings in one private preferences file that every caller shares; a missing key
 * yields the caller's default.
 */
package com.welsadex.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * String values kept in the app's private SharedPreferences.
 */
public class Prefs {

    private static final String PREFS_NAME = "welsadex_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defaultValue) {
        return prefs(context).getString(key, defaultValue);
    }

    public static void putString(Context context, String key, String value) {
        // apply writes to disk in the background, and a later getString in the same process
        // already sees the new value.
        prefs(context).edit().putString(key, value).apply();
    }
}
