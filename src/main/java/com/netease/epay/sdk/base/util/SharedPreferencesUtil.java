/*
 * Reads and saves booleans in one app-private preferences file that each call looks up again by
 * name.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The SDK's own preferences file. */
public class SharedPreferencesUtil {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("epaysdk_preferences", Context.MODE_PRIVATE);
    }

    public static boolean readBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        // apply changes the in-memory values at once and writes to disk later, so an immediate
        // readBoolean already sees the new value.
        prefs(context).edit().putBoolean(key, value).apply();
    }
}
