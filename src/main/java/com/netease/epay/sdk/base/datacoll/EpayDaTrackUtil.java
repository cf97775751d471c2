/*
 * Logs each tracking event on the EpayDaTrack tag as its five parts joined by slashes, followed by
 * the extras map.
 */
package com.netease.epay.sdk.base.datacoll;

import android.util.Log;

import java.util.Map;

/** Tracking events; the tracking service cannot be reached, so they are only logged. */
public class EpayDaTrackUtil {
    public static void trackEvent(String category, String page, String zone, String action, String type, Map<String, String> extras) {
        // A null part or a null extras map prints as the text null.
        Log.i("EpayDaTrack", category + "/" + page + "/" + zone + "/" + action + "/" + type + " " + extras);
    }
}
