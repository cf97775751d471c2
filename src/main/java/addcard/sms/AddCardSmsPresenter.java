/*
 * Base for the SMS-step presenters. It holds the card, phone and order details that the fragment
 * passes in its arguments. Subclasses define init, which runs from the fragment's onViewCreated,
 * and submitCode, which receives the typed code from the done button.
 */
package addcard.sms;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.view.SendSmsButton;

public abstract class AddCardSmsPresenter implements SendSmsButton.ISendSmsListener {

    public String cardNumber;
    AddCardSmsFragment fragment;
    SdkActivity activity;
    public String phone;
    public String cvv2;
    public String creditExpire;
    public String accountName;
    public String certNum;
    public String quickPayId;
    public String chargeId;
    public String smsAttach;
    public String bankId;
    public String prefillPhoneType;
    public String prefillQuickPayId;

    /**
     * Must be constructed while the fragment is attached to an SdkActivity, because the cast below
     * fails otherwise.
     */
    protected AddCardSmsPresenter(AddCardSmsFragment fragment) {
        this.fragment = fragment;
        //强转为SdkActivity
        activity = (SdkActivity) fragment.getActivity();
    }

    public abstract void submitCode(String smsCode);

    /**
     * A null bundle leaves every field null. Each key must match the one newInstance wrote, or
     * that field stays null.
     */
    public void loadArguments(Bundle args) {
        if (args == null)
            return;

        bankId = args.getString("addcard_bank_id");
        cardNumber = args.getString("addcard_card_number");
        phone = args.getString("addcard_phone");
        certNum = args.getString("forget_pwdsms_certNum");
        accountName = args.getString("addcard_account_name");
        creditExpire = args.getString("addcard_creditExpire");
        cvv2 = args.getString("addcard_cvv2");
        quickPayId = args.getString("addcard_quickPayId");
        chargeId = args.getString("addcard_chargeId");
        smsAttach = args.getString("addcard_sms_attach");
        prefillPhoneType = args.getString("prefill_mobile_phonetype");
        prefillQuickPayId = args.getString("prefill_mobile_quickpayid");
    }

    public abstract void init();
}
