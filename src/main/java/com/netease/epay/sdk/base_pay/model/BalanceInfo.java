/*
 * Usability comes straight from the useable flag.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;

/** The wallet balance as a pay method. */
public class BalanceInfo implements IPayChooser {
    public String balance;
    public boolean useable;

    @Override
    public boolean isUsable() {
        return useable;
    }

    @Override
    public String getTitle() {
        // A balance of 12.50 gives 余额(剩余¥12.50); a null balance shows as null.
        return "余额(剩余¥" + balance + ")";
    }
}
