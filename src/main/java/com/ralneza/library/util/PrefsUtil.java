/*
 * Static wrappers over SharedPreferences that look up the named file again on every call. Writes
 * go through apply, and reads return the given default for a missing key. The context comes from
 * init, or from AppConfig when init was never called.
 */
package com.ralneza.library.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * SharedPreferences by file name; a null name is the app's default file. Doubles are kept as text
 * so that no precision is lost.
 */
public class PrefsUtil {
    private static Context context;

    public static void init(Context ctx) {
        // Keeps the application context where one exists, so an activity passed in is not held by
        // the static field.
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    private static SharedPreferences prefs(String name) {
        Context ctx = context != null ? context : AppConfig.getContext();
        return name == null ? PreferenceManager.getDefaultSharedPreferences(ctx)
                : ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static boolean contains(String name, String key) {
        return prefs(name).contains(key);
    }

    public static void remove(String name, String key) {
        // apply updates memory at once and writes to disk in the background, so a read right
        // afterwards already sees the change.
        prefs(name).edit().remove(key).apply();
    }

    public static void putString(String name, String key, String value) {
        prefs(name).edit().putString(key, value).apply();
    }

    public static String getString(String name, String key, String def) {
        return prefs(name).getString(key, def);
    }

    public static void putBoolean(String name, String key, boolean value) {
        prefs(name).edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String name, String key, boolean def) {
        return prefs(name).getBoolean(key, def);
    }

    public static void putInt(String name, String key, int value) {
        prefs(name).edit().putInt(key, value).apply();
    }

    public static int getInt(String name, String key, int def) {
        return prefs(name).getInt(key, def);
    }

    public static void putLong(String name, String key, long value) {
        prefs(name).edit().putLong(key, value).apply();
    }

    public static long getLong(String name, String key, long def) {
        return prefs(name).getLong(key, def);
    }

    public static void putDouble(String name, String key, double value) {
        // Double.toString gives the shortest text that parses back to the same double; for
        // example, 0.1 is stored as "0.1".
        putString(name, key, String.valueOf(value));
    }

    public static double getDouble(String name, String key, double def) {
        String v = getString(name, key, null);
        // A stored text that is not a number throws NumberFormatException, and a key holding
        // another type fails inside getString.
        return v == null ? def : Double.parseDouble(v);
    }
}
