/*
 * Single shared registry of activity classes. Entries are keyed by class, so two instances of one
 * activity share an entry, and removing either instance clears it.
 */
package com.netease.epay.sdk.base.util;

import android.app.Activity;

import java.util.HashSet;
import java.util.Set;

/** Records the activity classes that stay open while other SDK screens come and go. */
public class FrameworkActivityManager {
    private static final FrameworkActivityManager INSTANCE = new FrameworkActivityManager();
    private final Set<Class<?>> keptClasses = new HashSet<>();

    public static FrameworkActivityManager getInstance() {
        return INSTANCE;
    }

    public void setTempKeepActivityClass(Activity activity) {
        keptClasses.add(activity.getClass());
    }

    public void removeTempKeepActivityClass(Activity activity) {
        keptClasses.remove(activity.getClass());
    }
}
