/*
 * Wraps android.util.Log so that every method writes only while the private logstatus flag is
 * true. The flag starts false, and nothing in the class changes it. Messages get the prefix ":->",
 * and the one-argument methods use a shared tag that setTag replaces for all later calls.
 */
package com.telvevan.simplecameradisable.utils;

import android.util.Log;

/**Simple Logger for android programing
 * <br>you must set flag {@link #logstatus logstatus} = FALSE before releasing 
 * no logs will show.
 * <br> usage :      Logger. [logType] (String)
 *
 */
public class Logger {
    //debug logging switch
    private static boolean logstatus = false;
    
    /**
     * The shared tag stays "TAG" until setTag is called.
     */
    private static String TAG = "TAG";

    public static void setTag(String tag) {

        TAG = tag;
    }

    public static void e(String msg) {
        if (logstatus)
            Log.e(TAG, ":->" + msg);
    }

    /**
     * The explicit tag overrides the shared one for this call only.
     */
    public static void e(String tag, String msg) {
        if (logstatus)
            Log.e(tag, ":->" + msg);
    }

    /**
     * error, warn, info and debug produce the same entries as e, w, i and d with the same
     * arguments.
     */
    public static void error(String msg) {
        if (logstatus)
            Log.e(TAG, ":->" + msg);
    }

    public static void error(String msg, Throwable e) {
        if (logstatus)
            Log.e(TAG, ":->" + msg, e);
    }

    public static void error(String tag, String msg) {
        if (logstatus)
            Log.e(tag, ":->" + msg);
    }

    /**
     * Prints the stack trace to standard error rather than through Log, but is still gated by
     * logstatus.
     */
    public static void error(Throwable msg) {
        if (logstatus)
            msg.printStackTrace();
    }

    public static void w(String msg) {
        if (logstatus)
            Log.w(TAG, ":->" + msg);
    }

    public static void w(String tag, String msg) {
        if (logstatus)
            Log.w(tag, ":->" + msg);
    }

    public static void warn(String msg) {
        if (logstatus)
            Log.w(TAG, ":->" + msg);
    }

    public static void i(String msg) {
        if (logstatus)
            Log.i(TAG, ":->" + msg);
    }

    public static void i(String tag, String msg) {
        if (logstatus)
            Log.i(tag, ":->" + msg);
    }

    public static void info(String msg) {
        if (logstatus)
            Log.i(TAG, ":->" + msg);
    }

    /**
     * The throwable's stack trace is added to the log entry.
     */
    public static void info(String msg, Throwable e) {
        if (logstatus)
            Log.i(TAG, ":->" + msg, e);
    }

    public static void d(String msg) {
        if (logstatus)
            Log.d(TAG, ":->" + msg);
    }

    public static void d(String tag, String msg) {
        if (logstatus)
            Log.d(tag, ":->" + msg);
    }

    public static void debug(String msg) {
        if (logstatus)
            Log.d(TAG, ":->" + msg);
    }

}
