/*
 * Thin wrappers that pass tag and message straight to Log.i, Log.w and Log.e, so the downloader
 * logs through one place.
 */
package com.dev.downloader.utils;

import android.util.Log;

/** The downloader's log, written to android.util.Log. */
public class LogUtil {
    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }
}
