/*
 * Holds the SDK version string and a user agent combining it with the Android release.
 */
package com.dev.downloader.constant;

import android.os.Build;

public class Version {
    public final static String value = "3.7.1";
    public final static String UA = "Orbit/" + value + " (android " + Build.VERSION.RELEASE + ")";
}
