/*
 * Static logging front end with a console path and a file path. Short forms such as error or
 * infoDefaultTag forward with showLocation false to a Detail form, which returns at once when the
 * shared enabled flag is off, turns msg into text, optionally appends the calling site through
 * formatWithCaller and hands the result to android.util.Log. File methods pass the same kind of
 * text to LogFileWriter, either on the caller's thread or, for the error, event, JSON-exception
 * and magician logs, inside a Runnable given to ThreadUtil.runInBackground that builds a
 * timestamped name under LOG_ROOT_DIR, a fixed folder and a subfolder from RuntimeFlags. Among the
 * file writes, only writeDefaultTagLog, writeLog and the console copies check enabled.
 */
package com.ralneza.library.log;

import android.text.format.Time;
import android.util.Log;

import com.ralneza.library.LibraryConfig;
import com.ralneza.library.runtime.RuntimeFlags;
import com.ralneza.library.thread.ThreadUtil;
import com.ralneza.library.util.AppConfig;

import java.io.File;
import java.util.Random;

/**
 * 日志相关
 */
public class LogUtil {

    /**
     * 错误日志
     */
    public static final String ERROR_LOG_FOLDER = "error_log";

    /**
     * 事件日志
     */
    public static final String EVENT_LOG_FOLDER = "event_log";

    /**
     * 魔术师错误日志
     */
    private static final String MAGICIAN_ERROR_LOG_FOLDER = "magician_error_log";

    /**
     * 魔术师事件日志
     */
    private static final String MAGICIAN_EVENT_LOG_FOLDER = "magician_event_log";

    /**
     * json 语法 解析失败时异常 日志
     */
    private static final String JSON_EXCEPTION_LOG_FOLDER = "json_syntax_exception_log";

    /**
     * 日志是否打开
     */
    public static boolean enabled = LibraryConfig.loggingEnabled;

    /**
     * Returns the parent folder of the magician event logs, without the RuntimeFlags subfolder
     * that writeMagicianEventLog adds; constructing the File does not create anything on disk.
     */
    public static File magicianEventLogFile(){
        String saveFilePath = LogFileWriter.LOG_ROOT_DIR + File.separator + MAGICIAN_EVENT_LOG_FOLDER;
        return  new File(saveFilePath);
    }
    /**
     * Parent folder of writeMagicianErrorLog's output, built the same way.
     */
    public static File magicianErrorLogFile(){
        String saveFilePath = LogFileWriter.LOG_ROOT_DIR + File.separator + MAGICIAN_ERROR_LOG_FOLDER;
        return  new File(saveFilePath);
    }

    /**
     * Parent folder of writeJsonExceptionLog's output, built the same way.
     */
    public static File jsonExceptionLogFile(){
        String saveFilePath = LogFileWriter.LOG_ROOT_DIR + File.separator + JSON_EXCEPTION_LOG_FOLDER;
        return  new File(saveFilePath);
    }


    //////////////////////////////////////////////////////////////////////////////////////////
    // region 普通日志，可以动态开启关闭
    //////////////////////////////////////////////////////////////////////////////////////////
    public static void errorDefaultTag(Object msg) {
        // Like every non-Detail wrapper in this class, it passes showLocation false, so no stack
        // trace is taken.
        errorDefaultTagDetail(msg, false);
    }

    public static void errorDefaultTagDetail(Object msg, boolean showLocation) {
        // When logging is off this returns before any string work, so a disabled call costs only
        // this check and msg.toString is never run.
        if (!enabled) {
            return;
        }

        // String.valueOf turns a null msg into the text null instead of throwing; e.g. info("Net",
        // null) logs null.
        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        // The tag is fetched from AppConfig on every call, not cached here.
        Log.e(AppConfig.getDefaultTag(), content);
    }

    public static void error(String tag, Object msg) {
        errorDetail(tag, msg, false);
    }

    public static void errorDetail(String tag, Object msg, boolean showLocation) {
        // Same steps as errorDefaultTagDetail, with the tag supplied by the caller.
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.e(tag, content);
    }

    public static void errorWithThrowable(String tag, Object msg, Throwable tr) {
        errorWithThrowableDetail(tag, msg, tr, false);
    }

    public static void errorWithThrowableDetail(String tag, Object msg, Throwable tr, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        // tr goes to Log.e as its own argument, so the logger prints its trace after the message
        // instead of it being pasted into the text as in errorWithFormat.
        Log.e(tag, content, tr);
    }


    /**
     * Unlike errorWithThrowable, this puts the stack trace text into the message, after two
     * spaces, and never adds a caller location.
     */
    public static void errorWithFormat(String tag, Throwable tr, String msg, final Object... args) {
        if (!enabled) {
            return;
        }

        String content = msg;
        // A varargs call with no extra arguments still passes an empty, non-null array, so
        // String.format runs anyway and a literal percent sign in msg must be written as %%.
        if (args != null) {
            content = String.format(msg, args);
        }
        if (content == null) {
            // Reached only when args is passed explicitly as null and msg is null; it keeps the
            // appended trace from being preceded by the text null.
            content = "";
        }
        content += "  " + Log.getStackTraceString(tr);

        Log.e(tag, content);
    }

    public static void errorStackTrace(String tag, Throwable tr) {
        if (!enabled) {
            return;
        }

        // Logs only the stack trace text of tr, with no message.
        Log.e(tag, Log.getStackTraceString(tr));
    }

    public static void infoDefaultTag(Object msg) {
        infoDefaultTagDetail(msg, false);
    }

    public static void infoDefaultTagDetail(Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.i(AppConfig.getDefaultTag(), content);
    }

    public static void info(String tag, Object msg) {
        infoDetail(tag, msg, false);
    }

    /**
     * Info-level twin of errorDetail; the warn, debug and verbose Detail methods below repeat
     * these steps with Log.w, Log.d and Log.v.
     */
    public static void infoDetail(String tag, Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.i(tag, content);
    }

    public static void infoWithThrowable(String tag, Object msg, Throwable tr) {
        infoWithThrowableDetail(tag, msg, tr, false);
    }


    public static void infoWithThrowableDetail(String tag, Object msg, Throwable tr, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.i(tag, content, tr);
    }

    /**
     * Format variants format first and then call formatWithCaller with false, so they never add a
     * caller location.
     */
    public static void infoFormat(final String tag, final String msg, final Object... args) {
        if (!enabled) {
            return;
        }

        String t = msg;
        if (args != null) {
            // This also runs for an empty varargs array, so msg must not be null here or
            // String.format throws.
            t = String.format(msg, args);
        }

        t = formatWithCaller(t, false);

        Log.i(tag, t);
    }

    public static void warnDefaultTag(Object msg) {
        warnDefaultTagDetail(msg, false);
    }

    public static void warnDefaultTagDetail(Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.w(AppConfig.getDefaultTag(), content);
    }

    public static void warn(String tag, Object msg) {
        warnDetail(tag, msg, false);
    }

    public static void warnDetail(String tag, Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.w(tag, content);
    }

    public static void warnWithThrowable(String tag, Object msg, Throwable tr) {
        warnWithThrowableDetail(tag, msg, tr, false);
    }

    public static void warnWithThrowableDetail(String tag, Object msg, Throwable tr, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);
        Log.w(tag, content, tr);
    }

    public static void warnFormat(final String tag, final String msg, final Object... args) {
        if (!enabled) {
            return;
        }

        String t = msg;
        if (args != null) {
            t = String.format(msg, args);
        }

        t = formatWithCaller(t, false);

        Log.w(tag, t);
    }

    public static void debugDefaultTag(Object msg) {
        debugDefaultTagDetail(msg, false);
    }

    public static void debugDefaultTagDetail(Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.d(AppConfig.getDefaultTag(), content);
    }

    public static void debug(String tag, Object msg) {
        debugDetail(tag, msg, false);
    }

    public static void debugDetail(String tag, Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.d(tag, content);
    }

    public static void debugWithThrowable(String tag, Object msg, Throwable tr) {
        debugWithThrowableDetail(tag, msg, tr, false);
    }

    public static void debugWithThrowableDetail(String tag, Object msg, Throwable tr, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.d(tag, content, tr);
    }

    public static void debugFormat(final String tag, final String msg, final Object... args) {
        if (!enabled) {
            return;
        }

        String t = msg;
        if (args != null) {
            t = String.format(msg, args);
        }

        t = formatWithCaller(t, false);

        Log.d(tag, t);
    }

    public static void verboseDefaultTag(Object msg) {
        verboseDefaultTagDetail(msg, false);
    }

    public static void verboseDefaultTagDetail(Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.v(AppConfig.getDefaultTag(), content);
    }

    public static void verbose(String tag, Object msg) {
        verboseDetail(tag, msg, false);
    }

    public static void verboseDetail(String tag, Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);
        Log.v(tag, content);
    }

    public static void verboseWithThrowable(String tag, Object msg, Throwable tr) {
        verboseWithThrowableDetail(tag, msg, tr, false);
    }

    public static void verboseWithThrowableDetail(String tag, Object msg, Throwable tr, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        Log.v(tag, content, tr);
    }

    public static void verboseFormat(final String tag, final String msg, final Object... args) {
        if (!enabled) {
            return;
        }

        String t = msg;
        if (args != null) {
            t = String.format(msg, args);
        }

        t = formatWithCaller(t, false);

        Log.v(tag, t);
    }

    /**
     * Follows exactly the same steps as verboseFormat.
     */
    public static void verboseFormatted(final String tag, final String msg, final Object... args) {
        if (!enabled) {
            return;
        }

        String t = msg;
        if (args != null) {
            t = String.format(msg, args);
        }

        t = formatWithCaller(t, false);

        Log.v(tag, t);
    }


    /**
     * 基础日志格式不变，只在指定的格式的前后，添加更详细的信息（代码调用位置，方法)
     *
     * @param base         基础日志
     * @param showLocation true-明细信息反映了函数调用的源头，对于分析日志非常有帮助。 false-只返回基础日志
     * @return
     */
    private static String formatWithCaller(String base, boolean showLocation) {
        // Without showLocation the text comes back untouched and no stack trace is captured, which
        // keeps the usual path cheap.
        if (!showLocation) {
            return base;
        }

        // The array lists the current thread's frames, innermost first.
        StackTraceElement[] elements = Thread.currentThread().getStackTrace();
        // Index 4 is counted from the innermost frame, so it names the intended code only while
        // the call depth from that code to this method stays as it is: the Detail methods and the
        // file-log Detail methods call this helper directly, and any extra helper layer in between
        // would shift every frame by one.
        StackTraceElement element = elements[4];
        // Builds text such as com.example.Foo.bar(Foo.java:42) / Thread:main from that frame and
        // the current thread's name.
        String extra = element.getClassName() + "." + element.getMethodName() + "(" + element.getFileName() + ":" + element.getLineNumber() + ")";
        extra += " / Thread:" + Thread.currentThread().getName();

        // The location goes on its own line after \n\r, e.g.
        // msg\n\rcom.example.Foo.bar(Foo.java:42) / Thread:main.
        base = String.format("%s\n\r%s", base, extra);

        return base;
    }

    //endregion
    //////////////////////////////////////////////////////////////////////////////////////////


    //////////////////////////////////////////////////////////////////////////////////////////
    // region 文件日志
    //////////////////////////////////////////////////////////////////////////////////////////
    public static void writeDefaultTagLog(Object msg) {
        writeDefaultTagLogDetail(msg, false);
    }

    /**
     * File counterpart of infoDefaultTagDetail: same enabled check and formatting, but the text is
     * appended through LogFileWriter.appendLog under the default tag.
     */
    public static void writeDefaultTagLogDetail(Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        LogFileWriter.appendLog(AppConfig.getDefaultTag(), content);
    }

    public static void writeLog(String tag, Object msg) {
        writeLogDetail(tag, msg, false);
    }

    /**
     * File counterpart of infoDetail with a caller-supplied tag, also skipped when enabled is
     * false.
     */
    public static void writeLogDetail(String tag, Object msg, boolean showLocation) {
        if (!enabled) {
            return;
        }

        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        LogFileWriter.appendLog(tag, content);
    }

    public static void writeErrorLog(final String tag, final Object msg) {
        writeErrorLogDetail(tag, msg, false);
    }

    /**
     * The file is written whatever enabled says; only the console copy at the end of the Runnable
     * depends on it.
     */
    public static void writeErrorLogDetail(final String tag, final Object msg, final boolean showLocation) {
        // The caller's location and thread are read here, before the write moves to the background.
        final String content = formatWithCaller(String.valueOf(msg), showLocation);

        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                // The subfolder name is read when the Runnable runs, not when this method is
                // called.
                String folder = RuntimeFlags.getLogFolderName();

                // Resulting folder: LOG_ROOT_DIR/error_log/<subfolder>.
                String path = LogFileWriter.LOG_ROOT_DIR + File.separator + ERROR_LOG_FOLDER + File.separator + folder;

                Time time = new Time();
                // setToNow fills the Time with the current moment in the default time zone; it
                // feeds the file name.
                time.setToNow();

                String timePrefix = time.format("%Y-%m-%d_%H:%M:%S");
                // A random number from 0 to 9999 follows the seconds, so two messages written in
                // the same second usually land in different files rather than sharing one name.
                String filename = "error_" + timePrefix + (new Random().nextInt(10000)) + ".txt";

                LogFileWriter.writeFileWithOptions(tag,
                        content,
                        path,
                        filename, false);

                if (enabled) {
                    // The console copy logs the raw msg through info, not content, so a location
                    // line added above appears only in the file.
                    info(tag, msg);
                }
            }
        });
    }

    public static void writeEventLog(final String tag, final Object msg) {
        writeEventLogDetail(tag, msg, false);
    }

    /**
     * Same flow as writeErrorLogDetail, with files placed under
     * LOG_ROOT_DIR/event_log/<subfolder>.
     */
    public static void writeEventLogDetail(final String tag, final Object msg, final boolean showLocation) {
        // The caller's location and thread are read here, before the write moves to the background.
        final String content = formatWithCaller(String.valueOf(msg), showLocation);

        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String folder = RuntimeFlags.getLogFolderName();

                String path = LogFileWriter.LOG_ROOT_DIR + File.separator + EVENT_LOG_FOLDER + File.separator + folder;

                Time time = new Time();
                time.setToNow();

                String timePrefix = time.format("%Y-%m-%d_%H:%M:%S");
                String filename = "error_" + timePrefix + (new Random().nextInt(10000)) + ".txt";

                LogFileWriter.writeFileWithOptions(tag,
                        content,
                        path,
                        filename, false);

                if (enabled) {
                    info(tag, msg);
                }
            }
        });
    }

    public static void writeFileAtPath(String tag, Object msg, String path) {
        writeFileAtPathDetail(tag, msg, path, false);
    }

    /**
     * Runs on the caller's thread and ignores enabled; a null filename is passed, leaving the
     * choice of name to LogFileWriter.writeFile.
     */
    public static void writeFileAtPathDetail(String tag, Object msg, String path, boolean showLocation) {
        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        LogFileWriter.writeFile(tag, content, path, null);
    }

    public static void writeFileAtPathName(String tag, Object msg, String path, String filename) {
        writeFileAtPathNameDetail(tag, msg, path, filename, false);
    }

    /**
     * Same as writeFileAtPathDetail, but the caller names the file.
     */
    public static void writeFileAtPathNameDetail(String tag, Object msg, String path, String filename, boolean showLocation) {
        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        LogFileWriter.writeFile(tag, content, path, filename);
    }

    public static void writeFileAtPathNameFull(String tag, Object msg, String path, String filename) {
        writeFileAtPathNameFullDetail(tag, msg, path, filename, false);
    }

    /**
     * Same inputs as writeFileAtPathNameDetail, routed to LogFileWriter.writeFileFull instead of
     * writeFile.
     */
    public static void writeFileAtPathNameFullDetail(String tag, Object msg, String path, String filename, boolean showLocation) {
        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        LogFileWriter.writeFileFull(tag, content, path, filename);
    }

    public static void writeLogFile(String tag, Object msg) {
        writeLogFileDetail(tag, msg, false);
    }

    /**
     * Uses the same appendLog call as writeLogDetail but has no enabled check, so it writes even
     * while console logging is off.
     */
    public static void writeLogFileDetail(String tag, Object msg, boolean showLocation) {
        String content = String.valueOf(msg);

        content = formatWithCaller(content, showLocation);

        LogFileWriter.appendLog(tag, content);
    }

    /**
     * Takes a String rather than an Object and has no location option and no console copy; the
     * text is written exactly as given under json_syntax_exception_log/<subfolder>.
     */
    public static void writeJsonExceptionLog(final String tag, final String msg){
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String folder = RuntimeFlags.getLogFolderName();

                String path = LogFileWriter.LOG_ROOT_DIR + File.separator + JSON_EXCEPTION_LOG_FOLDER + File.separator + folder;

                Time time = new Time();
                time.setToNow();

                String timePrefix = time.format("%Y-%m-%d_%H:%M:%S");
                String filename = "error_" + timePrefix + (new Random().nextInt(10000)) + ".txt";

                LogFileWriter.writeFileWithOptions(tag,
                        msg,
                        path,
                        filename, false);
            }
        });
    }

    /**
     * Writes String.valueOf(msg) under magician_error_log/<subfolder> with no caller location,
     * then mirrors msg to the console when enabled.
     */
    public static void writeMagicianErrorLog(final String tag, final Object msg){
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String folder = RuntimeFlags.getLogFolderName();

                String path = LogFileWriter.LOG_ROOT_DIR + File.separator + MAGICIAN_ERROR_LOG_FOLDER + File.separator + folder;

                Time time = new Time();
                time.setToNow();

                String timePrefix = time.format("%Y-%m-%d_%H:%M:%S");
                String filename = "error_" + timePrefix + (new Random().nextInt(10000)) + ".txt";

                LogFileWriter.writeFileWithOptions(tag,
                        String.valueOf(msg),
                        path,
                        filename,
                        false);

                if (enabled) {
                    info(tag, msg);
                }
            }
        });
    }

    /**
     * Same as writeMagicianErrorLog but under magician_event_log/<subfolder>; magicianEventLogFile
     * returns that folder's parent.
     */
    public static void writeMagicianEventLog(final String tag, final Object msg){
        ThreadUtil.runInBackground(new Runnable() {
            @Override
            public void run() {
                String folder = RuntimeFlags.getLogFolderName();

                String path = LogFileWriter.LOG_ROOT_DIR + File.separator + MAGICIAN_EVENT_LOG_FOLDER + File.separator + folder;

                Time time = new Time();
                time.setToNow();

                String timePrefix = time.format("%Y-%m-%d_%H:%M:%S");
                String filename = "error_" + timePrefix + (new Random().nextInt(10000)) + ".txt";

                LogFileWriter.writeFileWithOptions(tag,
                        String.valueOf(msg),
                        path,
                        filename,
                        false);

                if (enabled) {
                    info(tag, msg);
                }
            }
        });
    }
    //endregion
}
