/*
 * Wraps Android's Toast for one-line messages at the short duration.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

public class ToastUtil {

    /** Shows msg briefly; nothing without a context or text. */
    public static void show(Context context, String msg) {
        // TextUtils.isEmpty is true for both a null and an empty string.
        if (context != null && !TextUtils.isEmpty(msg)) {
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
