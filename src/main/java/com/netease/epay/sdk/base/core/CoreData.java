/*
 * Static state, shared process-wide, naming the current business type and whether wallet pages are
 * showing.
 */
package com.netease.epay.sdk.base.core;

import com.netease.epay.sdk.model.BizType;

/** The running business and whether the wallet pages are open. */
public class CoreData {
    public static BizType biz;
    public static boolean isOnWalletMode;
}
