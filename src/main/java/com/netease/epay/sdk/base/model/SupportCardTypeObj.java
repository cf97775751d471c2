/*
 * Plain pair of bank name and card type, both held as strings.
 */
package com.netease.epay.sdk.base.model;

/** A bank and card type a card of which can be added. */
public class SupportCardTypeObj {
    public String bankName;
    public String cardType;
}
