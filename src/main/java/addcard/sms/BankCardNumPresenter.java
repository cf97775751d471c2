/*
 * Restricts the default card number step to "bank", in both the banks request and the bank list
 * shown.
 */
package addcard.sms;

/** Card number step of config type 4: bank cards only, no prepaid ones. */
public class BankCardNumPresenter extends DefaultCardNumPresenter {

    BankCardNumPresenter(AddCardNumFragment fragment) {
        super(fragment);
    }

    @Override
    String bankType() {
        return "bank";
    }
}
