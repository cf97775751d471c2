package com.dev.downloader.utils;

/**
 * Holds one static helper, a case-insensitive string compare that also accepts nulls.
 */
public class Untitles {
    /** Null-safe: two nulls are equal, one null is not. */
    public static boolean equalsIgnoreCase(String a, String b) {
        return a == null ? b == null : a.equalsIgnoreCase(b);
    }
}
