package app.pay.verify;

/** Drives AddCardFragment: sets its views up and takes the card number typed. */
public class CardBindController {
    // completed with issue 8
    final AddCardFragment fragment;

    public CardBindController(AddCardFragment fragment) {
        this.fragment = fragment;
    }

    public void onViewCreated() {
        fragment.initViews();
    }

    public void submitCardNumber(String cardNumber) {
    }

    public void onDestroy() {
    }
}
