/*
 * A pay-method entry for binding a new card. It counts as usable exactly when the server-set
 * enable flag is true.
 */
package com.netease.epay.sdk.base_pay.model;

import com.netease.epay.sdk.base.model.IPayChooser;

/** Entry for paying with a card bound now. */
public class NewBindCardInfo implements IPayChooser {
    public boolean enable;
    public String title;

    /**
     * Returns the same flag as isUsable.
     */
    public boolean isEnable() {
        return enable;
    }

    @Override
    public boolean isUsable() {
        return enable;
    }

    @Override
    public String getTitle() {
        return title;
    }
}
