/*
 * Starts an activity of the given class with the given extras from any context.
 */
package com.netease.epay.sdk.base.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public class JumpUtil {

    /** Starts cls with extras. */
    public static void go2Activity(Context context, Class<?> cls, Bundle extras) {
        Intent intent = new Intent(context, cls);
        // The extras are copied into the intent's own bundle.
        intent.putExtras(extras);
        context.startActivity(intent);
    }
}
