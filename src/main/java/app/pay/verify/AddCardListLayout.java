/*
 * A subclass of OneClickAddCardLayout with only a context constructor, passed straight to super;
 * all behaviour is inherited.
 */
package app.pay.verify;

import android.content.Context;

import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;

/** The one-click banks on the card-number page of the cashier. */
public class AddCardListLayout extends OneClickAddCardLayout {
    public AddCardListLayout(Context context) {
        super(context);
    }
}
