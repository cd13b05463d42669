package com.zendenor.chedian.support.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * One SharedPreferences file for the whole app, opened by init from App.onCreate; AccountPrefs
 * reads and writes its keys through the helpers here.
 */
public class SharedPrefsSetup {

    private static SharedPreferences prefs;

    public static void init(Context context, String name) {
        prefs = context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    protected static String getString(String key, String defValue) {
        return prefs.getString(key, defValue);
    }

    protected static void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    protected static int getInt(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    protected static void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }
}
