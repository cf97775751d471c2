/*
 * Process-wide static holders for the loaded user and order, written by the loading modules and
 * read by screens. Nothing here resets them, so each value lasts until it is overwritten.
 */
package com.netease.epay.sdk.base.core;

import java.math.BigDecimal;

/** What the loaded user and order tell the screens; set by the modules that load them. */
public class BaseData {
    /** The current order, set by whoever loads one (pay). */
    public static Bus bus;
    public static boolean realName;
    public static boolean hasShortPwd;
    public static String userName;
    public static String payType;
    /**
     * Kept as BigDecimal so the amount stays an exact decimal value.
     */
    public static BigDecimal originalAmount;
    public static String helpMainUrl;
    public static String onlineCustomerServiceUrl;

    public static Bus getBus() {
        return bus;
    }

    public static boolean isRealName() {
        return realName;
    }
}
