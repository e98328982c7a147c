/*
 * Persists the one current temporary lock in the "lock" preferences: its server id, plus its start
 * and end as epoch milliseconds. An id of 0 means there is no lock; clearLock writes 0 for all
 * three values, and the getters return 0 when nothing is stored.
 */
package com.ralneza.guradparent.lock.temporary;

import com.ralneza.library.util.PrefsUtil;

public class TempLockPrefs {
    private static final String PREF_NAME = "lock";
    private static final String KEY_START = "start";
    private static final String KEY_END = "end";
    private static final String KEY_ID = "id";

    public static void saveLock(int id, long start, long end) {
        PrefsUtil.putInt(PREF_NAME, KEY_ID, id);
        PrefsUtil.putLong(PREF_NAME, KEY_START, start);
        PrefsUtil.putLong(PREF_NAME, KEY_END, end);
    }


    public static void clearLock() {
        PrefsUtil.putInt(PREF_NAME, KEY_ID, 0);
        PrefsUtil.putLong(PREF_NAME, KEY_START, 0L);
        PrefsUtil.putLong(PREF_NAME, KEY_END, 0L);
    }

    public static long getEnd() {
        return PrefsUtil.getLong(PREF_NAME, KEY_END, 0L);
    }

    public static int getId() {
        return PrefsUtil.getInt(PREF_NAME, KEY_ID, 0);
    }

    public static long getStart() {
        return PrefsUtil.getLong(PREF_NAME, KEY_START, 0L);
    }

    public static boolean hasLock() {
        int id = getId();
        return id != 0;
    }

    /**
     * Both ends are inclusive. With no saved lock both bounds are 0, so the result is false for
     * any current time after the epoch.
     */
    public static boolean isInLockTime() {
        long start = PrefsUtil.getLong(PREF_NAME, KEY_START, 0L);
        long end = PrefsUtil.getLong(PREF_NAME, KEY_END, 0L);
        return System.currentTimeMillis() >= start && System.currentTimeMillis() <= end;
    }

    public static boolean isEnabled(){
        return false;
    }

}
