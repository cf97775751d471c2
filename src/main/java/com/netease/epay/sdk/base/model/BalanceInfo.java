/*
 * Plain data bean; usability is a string flag rather than a boolean.
 */
package com.netease.epay.sdk.base.model;

/** The wallet balance: amount, whether it is usable ("USEABLE") and the note shown otherwise. */
public class BalanceInfo {
    public String amount;
    public String useable;
    public String msg;
}
