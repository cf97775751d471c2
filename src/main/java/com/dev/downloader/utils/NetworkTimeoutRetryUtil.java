/*
 * A single shared instance that, on delayNetworkCheck, stores the ConnectivityManager and
 * schedules a check on the main looper 3000 ms later. The check logs whether the active network is
 * connected, and its type name. Each call restarts the wait, so a burst of calls yields one check
 * 3 s after the last.
 */
package com.dev.downloader.utils;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

/** When a network comes back, checks the active network again after a delay and logs what it finds. */
public class NetworkTimeoutRetryUtil {
    private static final String TAG = "NetworkTimeoutRetryUtil";
    static final long CHECK_DELAY_MS = 3000;
    private static final NetworkTimeoutRetryUtil instance = new NetworkTimeoutRetryUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * volatile, so a manager set from any thread is seen by the check running on the main thread.
     */
    private volatile ConnectivityManager manager;
    private final Runnable check = new Runnable() {
        @Override
        public void run() {
            NetworkInfo info = manager.getActiveNetworkInfo();
            // With no active network the log reads connected=false and carries no type.
            LogUtil.i(TAG, "network check after " + CHECK_DELAY_MS + " ms: connected="
                    + (info != null && info.isConnected()) + (info != null ? ", " + info.getTypeName() : ""));
        }
    };

    public static NetworkTimeoutRetryUtil getInstance() {
        return instance;
    }

    /** A newer call replaces a check still waiting. */
    public void delayNetworkCheck(ConnectivityManager manager) {
        this.manager = manager;
        handler.removeCallbacks(check);
        handler.postDelayed(check, CHECK_DELAY_MS);
    }
}
