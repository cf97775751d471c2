/*
 * Hosts AddCardFragment for binding a card during payment, and reports the end of the payment to
 * the "pay" controller.
 */
package com.netease.epay.sdk.pay.ui.card;

import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.controller.ControllerRouter;

import app.pay.verify.AddCardFragment;

/** Pays with a card bound now (opened from the pay method picker): the card number page, then the SMS step. */
public class CardPayActivity extends FragmentLayoutActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Recreation restores the fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            setContentFragment(new AddCardFragment());
        }
    }

    public boolean isCardPayBindFlow() {
        // Returns false when the intent lacks the extra.
        return getIntent().getBooleanExtra("IS_FROM_PAY_CHOOSER", false);
    }

    /** Ends the payment with code. */
    public void exitNotify(String code) {
        if (ControllerRouter.getController("pay") != null) {
            // The event has no activity, so PayController finishes the cashier. With no pay flow
            // running, nothing happens.
            ControllerRouter.getController("pay").deal(new BaseEvent(code));
        }
    }
}
