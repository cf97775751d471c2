// Stand-in for the host game SDK's entry (com.netease.ntunisdk, not to be had): its version and
// the channel the app came from (the installer this device recorded for it).
package com.netease.ntunisdk.base;

import android.app.ActivityThread;
import android.app.Application;

public class SdkMgr {
    private static final SdkMgr inst = new SdkMgr();

    /** The version of this stand-in. */
    public static String getBaseVersion() {
        return "0-stand-in";
    }

    public static SdkMgr getInst() {
        return inst;
    }

    /** The installer package of the app, "direct" when it was not installed by a store. */
    public String getAppChannel() {
        Application app = ActivityThread.currentApplication();
        String installer = app.getPackageManager().getInstallerPackageName(app.getPackageName());
        return installer == null ? "direct" : installer;
    }
}
