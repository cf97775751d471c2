/*
 * Tracking sink that formats each event into one info-level log line under the tag DATrack.
 */
package com.netease.epay.sdk.datac;

import android.util.Log;

import java.util.Map;

/** Tracking events; the tracking service cannot be reached, so they are only logged. */
public class DATrackUtil {
    public static void trackEvent(String eventId, String category, String page, Map<String, String> extras) {
        // For example, ("e1", "pay", "home", null) logs "e1/pay/home null".
        Log.i("DATrack", eventId + "/" + category + "/" + page + " " + extras);
    }
}
