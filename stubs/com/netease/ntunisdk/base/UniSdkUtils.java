// Stand-in for the host game SDK's utilities (com.netease.ntunisdk, not to be had): its debug
// switch, on when the app is built debuggable.
package com.netease.ntunisdk.base;

import android.app.ActivityThread;
import android.app.Application;
import android.content.pm.ApplicationInfo;

public class UniSdkUtils {
    public static boolean isDebug = debuggable();

    private static boolean debuggable() {
        Application app = ActivityThread.currentApplication();
        return app != null && (app.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
