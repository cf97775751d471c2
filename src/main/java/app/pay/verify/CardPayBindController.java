/*
 * When a card bind finishes, the new card joins PayData.cards and becomes the chosen method. If
 * the "pay" controller is live and its cashier is a PayingActivity, that cashier goes back to its
 * pay step, so the order is paid with the new card.
 */
package app.pay.verify;

import com.netease.epay.sdk.base_pay.PayConstants;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.pay.PayController;
import com.netease.epay.sdk.pay.ui.PayingActivity;

/** CardBindController of the card-pay bind flow (CardPayActivity): the new card pays the order. */
public class CardPayBindController extends CardBindController {

    public CardPayBindController(AddCardFragment fragment) {
        super(fragment);
    }

    /** The new card becomes the current method, and the cashier's step pays with it. */
    @Override
    void onCardBound(HomeData.PayCard card) {
        PayData.cards.add(card);
        PayData.nowPayChooser = card;
        PayConstants.resetMarkFlag();
        PayController pay = (PayController) ControllerRouter.getController("pay");
        // Without a live pay controller or with another kind of cashier, the card is only recorded
        // and no step is shown.
        if (pay != null && pay.cashier instanceof PayingActivity) {
            ((PayingActivity) pay.cashier).showPayStep();
        }
    }
}
