/*
 * appendLog and writeFile append a line carrying a timestamp and a tag, while writeFileFull
 * overwrites the file with the bare content. All of them end in one synchronized write that
 * creates the folder on demand. No failure ever reaches the caller.
 */
package com.ralneza.library.log;

import android.content.Context;

import com.ralneza.library.util.AppConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes log text into files below LOG_ROOT_DIR (the app's files folder).
 */
public class LogFileWriter {
    /**
     * Fixed once when the class loads: if AppConfig has no context by then, the temp folder is
     * used for the rest of the process, so AppConfig.init must run first.
     */
    public static final String LOG_ROOT_DIR = rootDir();
    private static final String DEFAULT_FILE = "log.txt";

    private static String rootDir() {
        Context context = AppConfig.getContext();
        File base = context != null && context.getFilesDir() != null
                ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(base, "log").getPath();
    }

    /**
     * Appends a time-stamped line to the common log file.
     */
    public static void appendLog(String tag, String content) {
        writeFileWithOptions(tag, content, LOG_ROOT_DIR, DEFAULT_FILE, true);
    }

    /**
     * Appends a time-stamped line; a null filename means the common file name.
     */
    public static void writeFile(String tag, String content, String path, String filename) {
        writeFileWithOptions(tag, content, path, filename, true);
    }

    /**
     * Replaces the file with the content alone, without time or tag.
     */
    public static void writeFileFull(String tag, String content, String path, String filename) {
        // String.valueOf turns a null content into the text "null" instead of failing.
        write(String.valueOf(content), path, filename, false);
    }

    public static void writeFileWithOptions(String tag, String content, String path, String filename, boolean append) {
        // A new formatter is made per call because SimpleDateFormat is not thread-safe; times are
        // in the device's default time zone.
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date());
        write(time + " " + tag + ": " + content + "\n", path, filename, append);
    }

    /**
     * Synchronized on the class, so lines written from different threads of this process do not
     * interleave. A folder that cannot be created drops the text silently, and an IOException is
     * only printed.
     */
    private static synchronized void write(String text, String path, String filename, boolean append) {
        File dir = new File(path);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        try (OutputStream out = new FileOutputStream(new File(dir, filename == null ? DEFAULT_FILE : filename), append)) {
            out.write(text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
