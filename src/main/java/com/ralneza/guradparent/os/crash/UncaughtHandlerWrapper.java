/*
 * Default uncaught-exception handler that records each crash's stack trace before passing the
 * crash on. The constructor captures whichever default handler was in place, so it must be built
 * before it is installed. On each crash, the trimmed trace is compared with the last one stored. A
 * match sets RESET_KEY in the repeat store; a different trace replaces the stored one. The
 * captured handler is then called.
 */
package com.ralneza.guradparent.os.crash;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.ralneza.guradparent.os.AppRuntime;

public class UncaughtHandlerWrapper implements Thread.UncaughtExceptionHandler {

    private static final String CRASH_PREFS_NAME = "com.market2345.sp.crash";
    public static final String REPEAT_PREFS_NAME = "com.market2345.sp.crash_repeat";
    private static final String TAG = "CrashHandlerWrapper";
    private Thread.UncaughtExceptionHandler defaultHandler;
    private static final String LAST_CRASH_KEY = "com.market2345.sp.key.crash_last";
    public static final String RESET_KEY = "com.market2345.sp.key.crash_reset";
    private SharedPreferences crashPrefs;
    private SharedPreferences repeatPrefs;
    /**
     * Counts constructions. Nothing shown here resets it.
     */
    public static int instanceCount = 0;

    public UncaughtHandlerWrapper() {
        instanceCount++;
        defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    @SuppressLint("CommitPrefEdits")
    public void uncaughtException(Thread thread, Throwable ex) {
        // When no default handler existed at construction, the crash is neither recorded nor
        // passed on.
        if (defaultHandler != null) {
            if (crashPrefs == null) {
                crashPrefs = AppRuntime.getContext().getSharedPreferences(CRASH_PREFS_NAME, Context.MODE_PRIVATE);
            }
            String lastCrash = crashPrefs.getString(LAST_CRASH_KEY, "");
            String currentCrash = Log.getStackTraceString(ex).trim();
            if (lastCrash.equals(currentCrash)) {
                if (repeatPrefs == null) {
                    repeatPrefs = AppRuntime.getContext().getSharedPreferences(REPEAT_PREFS_NAME, Context.MODE_PRIVATE);
                }
                // commit writes synchronously, so the flag is on disk before the process goes
                // down.
                repeatPrefs.edit().putBoolean(RESET_KEY, true).commit();
            } else {
                crashPrefs.edit()
                        .putString(LAST_CRASH_KEY, currentCrash)
                        .commit();
            }
            // Called after the preferences are written.
            defaultHandler.uncaughtException(thread, ex);
        }
    }
}
