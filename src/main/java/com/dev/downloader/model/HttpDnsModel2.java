/*
 * Keeps one process-wide, thread-safe map from host to resolved addresses. update overwrites the
 * host's previous entry and logs the new list.
 */
package com.dev.downloader.model;

import com.dev.downloader.utils.LogUtil;

import java.util.Arrays;
import java.util.concurrent.ConcurrentHashMap;

/** Host to address table (HTTP DNS); update replaces a host's resolved addresses. */
public class HttpDnsModel2 {
    private static final String TAG = "HttpDnsModel2";
    private static final ConcurrentHashMap<String, String[]> hosts = new ConcurrentHashMap<>();

    public static void update(String host, String[] ips) {
        // ConcurrentHashMap throws a NullPointerException for a null host or a null address array.
        hosts.put(host, ips);
        LogUtil.i(TAG, "resolve " + host + " -> " + Arrays.toString(ips));
    }
}
