/*
 * Carries only the login id of the permitted account.
 */
package com.netease.epay.sdk.base_pay.model;

/** Whether and how the user may switch to another account: the account the server permits. */
public class SwitchAccountPermit {
    public String loginId;
}
