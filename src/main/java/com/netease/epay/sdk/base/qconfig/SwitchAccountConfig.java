/*
 * Serves one shared in-memory instance through query(); mailUrl stays null until something assigns
 * it on current.
 */
package com.netease.epay.sdk.base.qconfig;

/**
 * Account-switch settings of the remote config service, which this program cannot reach: query()
 * returns what is held in memory (no mail url unless one is set).
 */
public class SwitchAccountConfig {
    /**
     * Public and non-final, so the whole instance can be replaced and later query() calls return
     * the replacement.
     */
    public static SwitchAccountConfig current = new SwitchAccountConfig();
    public String mailUrl;

    public static SwitchAccountConfig query() {
        return current;
    }

    public String getMailUrl() {
        return mailUrl;
    }
}
