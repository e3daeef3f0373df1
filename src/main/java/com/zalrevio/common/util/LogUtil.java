/*
 * Info-level logging helpers that take null tags, messages and classes without failing.
 */
package com.zalrevio.common.util;

import android.util.Log;

public class LogUtil {

    public static void i(String tag, String msg) {
        Log.i(String.valueOf(tag), String.valueOf(msg));
    }

    public static void i(Class<?> cls, String msg) {
        Log.i(tagOf(cls), String.valueOf(msg));
    }

    public static void i(Class<?> cls, Throwable t) {
        Log.i(tagOf(cls), String.valueOf(t), t);
    }

    public static void i(Class<?> cls, String format, Object... args) {
        String msg;
        try {
            msg = String.format(String.valueOf(format), args);
        } catch (RuntimeException e) {
            // A bad format or mismatched arguments falls back to logging the raw format, so "%d"
            // with "x" logs "%d".
            msg = format;
        }
        Log.i(tagOf(cls), String.valueOf(msg));
    }

    private static String tagOf(Class<?> cls) {
        // A null class gets the tag "LogUtil".
        return cls == null ? "LogUtil" : cls.getSimpleName();
    }
}
