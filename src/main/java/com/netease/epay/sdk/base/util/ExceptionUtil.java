/*
 * Both methods only log on the EpayException tag: errors at error level with the code and stack
 * trace, and sentry codes at warning level.
 */
package com.netease.epay.sdk.base.util;

import android.util.Log;

/** Errors are logged; the crash upload service cannot be reached, so nothing is sent. */
public class ExceptionUtil {
    private static final String TAG = "EpayException";

    public static void handleException(Throwable e, String code) {
        Log.e(TAG, code, e);
    }

    public static void uploadSentry(String code) {
        Log.w(TAG, "sentry " + code);
    }
}
