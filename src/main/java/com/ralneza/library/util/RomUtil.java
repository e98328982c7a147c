/*
 * Works out which vendor system the device runs by reading each entry's version property in ROMS
 * order and taking the first one that is set. The name, code and version all come from that one
 * index. When no property is set, the methods fall back to "android", code 0 and the platform
 * release string.
 */
package com.ralneza.library.util;

import android.os.Build;

/**
 * Names the vendor system (ROM) by the version property that each vendor sets.
 */
public class RomUtil {
    private static final String[][] ROMS = {
            {"miui", "ro.miui.ui.version.name"},
            {"emui", "ro.build.version.emui"},
            {"coloros", "ro.build.version.opporom"},
            {"funtouch", "ro.vivo.os.version"},
    };

    /**
     * Reads the properties again on every call, so each public method repeats the probe. The first
     * entry with a non-empty value wins, and -1 means none was set.
     */
    private static int romIndex() {
        for (int i = 0; i < ROMS.length; i++) {
            if (!getSystemProperty(ROMS[i][1]).isEmpty()) {
                return i;
            }
        }
        return -1;
    }

    public static String getRomName() {
        int i = romIndex();
        return i < 0 ? "android" : ROMS[i][0];
    }

    /**
     * 0 for a plain Android system, otherwise the ROM's place in the list, from 1.
     */
    public static int getRomCode() {
        // Worked example: with no match, -1 + 1 gives 0; a match on the second entry, index 1,
        // gives 2.
        return romIndex() + 1;
    }

    public static String getRomVersion() {
        int i = romIndex();
        return i < 0 ? Build.VERSION.RELEASE : getSystemProperty(ROMS[i][1]);
    }

    public static String getRomInfo() {
        return Build.DISPLAY;
    }

    /**
     * Reads an Android system property; "" when it is unset or cannot be read.
     */
    static String getSystemProperty(String key) {
        try {
            // SystemProperties is a hidden framework class, so it is reached by reflection. Any
            // failure, such as the class being absent, ends in the catch below and yields "".
            Object value = Class.forName("android.os.SystemProperties").getMethod("get", String.class).invoke(null, key);
            return value == null ? "" : (String) value;
        } catch (Exception e) {
            return "";
        }
    }
}
