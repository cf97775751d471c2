/*
 * Data bean for the wallet account page; the card and hongbao counts are held as strings, not
 * numbers.
 */
package com.netease.epay.sdk.base.model;

/** The wallet account page's data (main.htm). */
public class AccountDetail {
    public BalanceInfo balanceInfo;
    public String cardCount;
    public String hongbaoCount;
    public boolean isAllowCharge;
    public String couponMainUrl;
}
