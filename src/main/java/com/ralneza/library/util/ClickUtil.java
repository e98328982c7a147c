/*
 * Uses one timestamp for the whole app, taken from monotonic elapsedRealtime; after a tap allowed
 * at 1000 ms, a tap at 1300 is refused and one at 1500 allowed.
 */
package com.ralneza.library.util;

import android.os.SystemClock;

/**
 * Drops a tap that comes within MIN_INTERVAL_MS of the last allowed one, anywhere in the app.
 */
public class ClickUtil {
    private static final long MIN_INTERVAL_MS = 500;
    private static long lastClickTime;

    public static synchronized boolean isClickAllowed() {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < MIN_INTERVAL_MS) {
            return false;
        }
        lastClickTime = now;
        return true;
    }
}
