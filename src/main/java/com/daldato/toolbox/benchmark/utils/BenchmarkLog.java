/*
 * Writes Android log lines under one shared tag, moving the caller's tag into the message text.
 */
package com.daldato.toolbox.benchmark.utils;

import android.util.Log;

public class BenchmarkLog {

    public static void debug(String tag, String msg) {
        Log.d("DX-Benchmark", format(tag, msg));
    }

    public static void info(String tag, String msg) {
        Log.i("DX-Benchmark", format(tag, msg));
    }

    public static void warn(String tag, String msg) {
        Log.w("DX-Benchmark", format(tag, msg));
    }

    public static void error(String tag, String msg) {
        Log.e("DX-Benchmark", format(tag, msg));
    }

    /**
     * Tag "Net" and message "ok" give "[Net] ok". The leading char joins as text because a String
     * follows it.
     */
    private static String format(String tag, String msg) {
        return '[' + tag + "] " + msg;
    }
}
