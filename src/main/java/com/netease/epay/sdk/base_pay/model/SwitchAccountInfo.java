/*
 * A pay-method entry for switching accounts. Unlike the new-card entry it is always usable, and
 * only its title comes from data.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;

/** Entry for paying from another account. */
public class SwitchAccountInfo implements IPayChooser {
    public String title;

    @Override
    public boolean isUsable() {
        return true;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
