/*
 * A plain data class for the CBG_WALLET account. WalletController receives it typed from its
 * request and keeps it in WalletDataHolder.cbgAccountDetail; the balance figures sit in the nested
 * CBGBalanceInfo.
 */
package com.netease.epay.sdk.wallet.model;

/**
 * The "CBG_WALLET" account, as get_merchant_wallet_balance.htm answers it.
 */
public class CBGAccountDetail {
    public boolean identified;
    public String maskRealName;
    /** Bill list page; the row is hidden without it. */
    public String h5AccountDetail;
    /** Help-center and online-service pages, kept in BaseData by WalletController. */
    public String helpMainUrl;
    public String onlineCustomerServiceUrl;
    public CBGBalanceInfo balanceInfo;

    /** Amounts are decimal strings, e.g. "12.50". */
    public static class CBGBalanceInfo {
        public String walletAmount;
        public String withdrawAmount;
        public String inspectAmount;
        public String walletNote;
    }
}
