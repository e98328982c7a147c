/*
 * Global switches for logging; LogUtil copies loggingEnabled into its own enabled flag once, when
 * LogUtil is initialized.
 */
package com.ralneza.library;

/**
 * 日志功能相关
 * @see com.ralneza.library.log.LogUtil
 */
public class LibraryConfig {
    /**
     * 日志开启
     */
    public static boolean loggingEnabled;
    /**
     * 默认tag
     */
    public static String defaultTag;

    public static boolean fileLoggingEnabled;
}
