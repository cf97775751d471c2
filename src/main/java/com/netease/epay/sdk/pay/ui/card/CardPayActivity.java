package com.netease.epay.sdk.pay.ui.card;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.controller.ControllerRouter;

/** Pays with a card bound now (opened from the pay method picker). */
public class CardPayActivity extends FragmentLayoutActivity {
    // completed with issue 8

    public boolean isCardPayBindFlow() {
        return getIntent().getBooleanExtra("IS_FROM_PAY_CHOOSER", false);
    }

    /** Ends the payment with code. */
    public void exitNotify(String code) {
        if (ControllerRouter.getController("pay") != null) {
            ControllerRouter.getController("pay").deal(new BaseEvent(code));
        }
    }
}
