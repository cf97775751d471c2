/*
 * Always usable and titled with the add-card label, so it can be listed beside the real methods;
 * newInstance makes a fresh one on each call.
 */
package com.netease.epay.sdk.base_pay.biz;

import com.netease.epay.sdk.base.model.IPayChooser;

/** Stands for paying with a card bound now. */
public class PayChooserImpl implements IPayChooser {

    public static PayChooserImpl newInstance() {
        return new PayChooserImpl();
    }

    @Override
    public boolean isUsable() {
        return true;
    }

    @Override
    public String getTitle() {
        return "添加银行卡";
    }
}
