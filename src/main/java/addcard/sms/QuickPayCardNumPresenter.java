/*
 * Reads the quick-pay card once, from the "card" controller, when the presenter is built.
 * quickPayId then goes into every request body, and start shows the card's tail. Without a live
 * controller, card stays null and the step behaves as the default one.
 */
package addcard.sms;

import com.netease.epay.sdk.base.model.Card;
import com.netease.epay.sdk.card.AddOrVerifyCardController;
import com.netease.epay.sdk.controller.ControllerRouter;

/** Card number step of config type 8: the number of the card controller's quick-pay card, its tail as hint. */
public class QuickPayCardNumPresenter extends DefaultCardNumPresenter {
    private Card card;

    QuickPayCardNumPresenter(AddCardNumFragment fragment) {
        super(fragment);
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        if (controller != null) card = controller.quickPayCard;
    }

    @Override
    String quickPayId() {
        // Returns null when there is no card, which makes the requests the same as the default
        // step's.
        return card == null ? null : card.getBankQuickPayId();
    }

    @Override
    public void start(boolean isNeedCardName) {
        super.start(isNeedCardName);
        // The tail is set after super.start has set up the views; false is passed as given.
        if (card != null) fragment.setTailCardNum(card.cardNoTail, false);
    }
}
