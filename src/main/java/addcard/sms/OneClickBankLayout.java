/*
 * A subclass of OneClickAddCardLayout with only a context constructor, passed straight to super;
 * all behaviour is inherited.
 */
package addcard.sms;

import android.content.Context;

import com.netease.epay.sdk.base_card.ui.view.OneClickAddCardLayout;

/** The one-click banks of the card number step. */
public class OneClickBankLayout extends OneClickAddCardLayout {

    public OneClickBankLayout(Context context) {
        super(context);
    }
}
