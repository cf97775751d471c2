/*
 * Groups string result codes; CUSTOM_CODE holds the codes the SDK defines itself.
 */
package com.netease.epay.sdk.base.error;

public class ErrorConstant {
    public static class CUSTOM_CODE {
        /** The user left the flow. */
        public static final String USER_ABORT = "FC0000";
    }
}
