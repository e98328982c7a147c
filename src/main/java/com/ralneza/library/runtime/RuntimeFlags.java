/*
 * Answers per-process questions: the process name (worked out once and cached), whether this is
 * the main process, and a folder name stamped when the class loaded.
 */
package com.ralneza.library.runtime;

import android.app.Application;
import android.content.Context;
import android.os.Build;

import com.ralneza.library.util.AppConfig;

import java.io.FileInputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Facts about the running process.
 */
public class RuntimeFlags {
    private static final String LOG_FOLDER = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    private static String processName;

    public static synchronized String getProcessName() {
        if (processName == null) {
            // Android P and later ask Application directly, and older systems read the process's
            // command line. A null result is not cached, so the next call tries again.
            processName = Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? Application.getProcessName() : readCmdline();
        }
        return processName;
    }

    private static String readCmdline() {
        try (FileInputStream in = new FileInputStream("/proc/self/cmdline")) {
            byte[] buf = new byte[256];
            int n = in.read(buf);
            int end = 0;
            // The name ends at the first zero byte, and only one read of up to 256 bytes is used;
            // an empty file gives n = -1 and so an empty string.
            while (end < n && buf[end] != 0) {
                end++;
            }
            return new String(buf, 0, end);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * True only in the app's own (main) process, not in its other processes.
     */
    public static boolean shouldInitialize() {
        Context context = AppConfig.getContext();
        // Secondary processes are named like package:suffix, so they never equal the package name.
        return context != null && context.getPackageName().equals(getProcessName());
    }

    /**
     * One folder name per process run, taken from the time the process started logging.
     */
    public static String getLogFolderName() {
        return LOG_FOLDER;
    }
}
