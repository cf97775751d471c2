/*
 * Hosts the add-card screens, starting at AddCardNumFragment, and reads its config from the "card"
 * controller held by ControllerRouter. If the activity is really finishing while that controller
 * is still registered, it reports USER_ABORT to the controller.
 */
package com.netease.epay.sdk.card;

import android.os.Bundle;

import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.ui.FragmentLayoutActivity;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.tconfig.AddCardConfig;
import com.netease.epay.sdk.tconfig.ICardConfigMade;

import addcard.sms.AddCardNumFragment;

/** The card flow's screens: the card number step, then the SMS step. Leaving it ends the flow. */
public class AddCardActivity extends FragmentLayoutActivity implements ICardConfigMade {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // On recreation the fragment manager restores the current step, so adding it again would
        // stack a duplicate.
        if (savedInstanceState == null) {
            setContentFragment(new AddCardNumFragment());
        }
    }

    /** The running card controller's config; null without one. */
    @Override
    public AddCardConfig getConfig() {
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        return controller == null ? null : controller.config;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AddOrVerifyCardController controller = (AddOrVerifyCardController) ControllerRouter.getController("card");
        // isFinishing is false when the activity is destroyed only for a configuration change. A
        // flow that ended through exit was unregistered before its activity was finished, so the
        // controller is null here and no second result is sent.
        if (isFinishing() && controller != null) {
            controller.deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, "用户取消"));
        }
    }
}
