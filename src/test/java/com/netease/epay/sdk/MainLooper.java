/*
 * Shared polling helper for tests whose answers come from other threads and are delivered through
 * the main looper.
 */
package com.netease.epay.sdk;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * The tests' wait for the server stand-in: idles the main looper until done holds, failing after
 * about 5 s. done is asked once a round, so it may consume what it checks (a started intent).
 */
public final class MainLooper {
    public static void await(BooleanSupplier done) {
        // done is asked before any wait, so a condition that is already true returns without
        // idling.
        for (int i = 0; !done.getAsBoolean(); i++) {
            assertTrue(i < 500);
            LockSupport.parkNanos(10_000_000);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
