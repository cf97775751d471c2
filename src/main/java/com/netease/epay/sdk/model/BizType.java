/*
 * Lists the businesses a flow can serve, each with a numeric code and a request string.
 */
package com.netease.epay.sdk.model;

/** The business a flow serves; CoreData.biz holds the current one. */
public enum BizType {
    BIZ_PAY(801, "pay"),
    /** Binding a card with no order: the add-card page shows its title instead of an amount. */
    BIZ_ADD_CARD(802, "addCard"),
    BIZ_DEPOSIT(803, "deposit"),
    BIZ_WITHDRAW(804, "withdraw");

    private final int type;
    private final String value;

    BizType(int type, String value) {
        this.type = type;
        this.value = value;
    }

    /**
     * Returns the numeric code, 801 to 804 in declaration order.
     */
    public int type() {
        return type;
    }

    /** The value sent to the server and to tracking; from a wallet page it carries a "wallet_" prefix. */
    public String getEpayNetReqVal(boolean onWallet) {
        // BIZ_PAY gives "pay", or "wallet_pay" when onWallet is true.
        return onWallet ? "wallet_" + value : value;
    }
}
