package com.utils;

import android.util.Log;

/**
 * The game's log: error-level lines to android.util.Log. DEBUG turns on the extra diagnostics and
 * the debug settings of the callers; it is off in a release.
 */
public class CCLog {
    public static boolean DEBUG = false;

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable tr) {
        Log.e(tag, msg, tr);
    }
}
