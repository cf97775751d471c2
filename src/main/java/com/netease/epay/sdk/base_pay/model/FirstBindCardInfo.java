/*
 * Adds a bank style id and a gate-sign flag to the fields it inherits.
 */
package com.netease.epay.sdk.base_pay.model;

/** New-card entry of one bank, bound before the payment is charged. */
public class FirstBindCardInfo extends NewBindCardInfo {
    public String bankStyleId;
    public boolean supportGateSign;
}
