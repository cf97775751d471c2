// Stand-in for the host game SDK's keep-alive service (com.netease.ntunisdk.kas, not to be had):
// keeps the process running in the background with a partial wake lock.
package com.netease.ntunisdk.kas;

import android.content.Context;
import android.os.PowerManager;

public class DaemonUtil {
    private static PowerManager.WakeLock lock;

    public static synchronized void init(Context context) {
        disable();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        lock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "kas:daemon");
        lock.acquire();
    }

    public static synchronized void disable() {
        if (lock != null && lock.isHeld()) {
            lock.release();
        }
    }
}
