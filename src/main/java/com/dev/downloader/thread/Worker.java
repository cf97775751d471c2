/*
 * Owns one lazily made background HandlerThread, "orbit-worker", and the Handler on its looper.
 * Messages posted to that handler run there one at a time. It only logs MSG_LINK_CHANGED with the
 * current mode and ignores other codes, and changeMode swaps the static mode the handler reads.
 */
package com.dev.downloader.thread;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import com.dev.downloader.model.GlobalOptions;
import com.dev.downloader.utils.LogUtil;

/** The downloader's worker thread; its client handler takes the messages sent to it. */
public class Worker {
    private static final String TAG = "Worker";
    /** Network link properties changed (addresses, DNS servers ...). */
    public static final int MSG_LINK_CHANGED = -206;
    private static Handler client;
    /**
     * The mode starts as GlobalOptions.mode, read once when the class loads; later changes come
     * through changeMode.
     */
    private static GlobalOptions.Mode mode = GlobalOptions.mode;

    /**
     * synchronized, so two first callers cannot start two threads. The thread is never quit here,
     * so it lasts as long as the process.
     */
    public static synchronized Handler getClientInstance() {
        if (client == null) {
            HandlerThread thread = new HandlerThread("orbit-worker");
            thread.start();
            client = new Handler(thread.getLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    if (msg.what == MSG_LINK_CHANGED) {
                        LogUtil.i(TAG, "network link properties changed (" + msg.what + "), mode: " + mode.value);
                    }
                }
            };
        }
        return client;
    }

    /** The worker runs its downloads in the given mode from now on. */
    public static void changeMode(GlobalOptions.Mode mode) {
        Worker.mode = mode;
        LogUtil.i(TAG, "mode changed to " + mode.value);
    }
}
