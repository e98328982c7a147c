/*
 * Static holder that the application fills at startup. Each getter returns its field as is, so
 * reads before the setters run give null or 0, and a later set simply replaces the value.
 */
package com.ralneza.library.util;

import android.content.Context;

import com.ralneza.library.LibraryConfig;

/**
 * The app's context and build facts, set once at start by the application.
 */
public class AppConfig {
    /**
     * Kept exactly as passed to init, unlike PrefsUtil, which switches to the application context.
     */
    private static Context context;
    private static String packageName;
    private static String versionName;
    private static int versionCode;
    private static String channel;

    public static void init(Context ctx) {
        context = ctx;
    }

    public static Context getContext() {
        return context;
    }

    public static String getPackageName() {
        return packageName;
    }

    public static void setPackageName(String name) {
        packageName = name;
    }

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String name) {
        versionName = name;
    }

    public static int getVersionCode() {
        return versionCode;
    }

    public static void setVersionCode(int code) {
        versionCode = code;
    }

    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String value) {
        channel = value;
    }

    /**
     * Read from LibraryConfig on each call, not stored here.
     */
    public static String getDefaultTag() {
        return LibraryConfig.defaultTag;
    }
}
