/*
 * A bound bank card offered as a payment choice, usable or not, and titled by its bank name and
 * card tail.
 */
package com.netease.epay.sdk.base.model;

/** A bound bank card. */
public class Card implements IPayChooser {
    public String bankQuickPayId;
    public String bankId;
    public String bankName;
    public String cardType;
    public String cardNoTail;
    public boolean usable;

    public String getBankQuickPayId() {
        return bankQuickPayId;
    }

    @Override
    public boolean isUsable() {
        return usable;
    }

    /** E.g. "招商银行(1234)". */
    @Override
    public String getTitle() {
        // A null bank name or tail prints as the text null.
        return bankName + "(" + cardNoTail + ")";
    }
}
