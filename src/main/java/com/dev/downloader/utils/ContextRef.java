/*
 * One shared holder of an application context. Any call with a context stores that context's
 * application context, and get returns the last one stored, or null if none was ever given.
 */
package com.dev.downloader.utils;

import android.content.Context;

/** Keeps the application context for code that has none at hand. */
public class ContextRef {
    private static final ContextRef instance = new ContextRef();
    private Context context;

    /** A non-null context replaces the kept one (as its application context); null just reads. */
    public static ContextRef getInstance(Context context) {
        if (context != null) {
            // Keeping the application context rather than an activity stops this static reference
            // from holding a screen.
            instance.context = context.getApplicationContext();
        }
        return instance;
    }

    public Context get() {
        return context;
    }
}
