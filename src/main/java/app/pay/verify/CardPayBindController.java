package app.pay.verify;

/** CardBindController of the card-pay bind flow (CardPayActivity). */
public class CardPayBindController extends CardBindController {
    // completed with issue 8

    public CardPayBindController(AddCardFragment fragment) {
        super(fragment);
    }
}
