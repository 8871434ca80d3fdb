package com.bralavio.teacher.Utils.log;

import android.util.Log;

import com.bralavio.teacher.Utils.DateUtils;

/**
 * App logger: each message goes to logcat and, through LogExecutor, as one line to the daily file
 * that LogWriter keeps. d/debug/log are debug level, i/info info level, error error level.
 */
public class Logger {

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void debug(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void i(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void info(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void error(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    private static void write(int priority, String tag, String msg) {
        // Log.println rejects a null message, so null is logged as the text "null".
        String text = String.valueOf(msg);
        Log.println(priority, tag, text);
        LogExecutor.execute(new LogWriter(DateUtils.formatTime(System.currentTimeMillis(), "yyyy-MM-dd HH:mm:ss")
                + " " + "VDIWE".charAt(priority - Log.VERBOSE) + "/" + tag + ": " + text));
    }
}
