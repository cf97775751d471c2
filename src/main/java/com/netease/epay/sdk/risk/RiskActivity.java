/*
 * Registers itself as the risk controller's activity so the flow can finish it. On a fresh start
 * it then shows the fragment for the intent's challenge type.
 */
package com.netease.epay.sdk.risk;

import android.content.Intent;
import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerRouter;

import app.risk.RiskShortPwdFragment;
import app.risk.RiskTipsFragment;
import app.risk.RiskUrsPwdFragment;

/** Shows the dialog of the challenge the intent's "challengeType" names (the short password by default). */
public class RiskActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        RiskController controller = (RiskController) ControllerRouter.getController("risk");
        if (controller != null) {
            controller.activity = this;
        }
        // Recreation restores the fragment, so it is built only once.
        if (savedInstanceState == null) {
            Intent intent = getIntent();
            String type = intent.getStringExtra("challengeType");
            SdkFragment fragment;
            // riskNotice gets the tips fragment with its token and message, and ursToken gets the
            // account password fragment. Any other value, including null, gets the short password
            // fragment.
            if ("riskNotice".equals(type)) {
                fragment = RiskTipsFragment.newInstance(intent.getStringExtra("riskToken"), intent.getStringExtra("riskNoticeMsg"));
            } else if ("ursToken".equals(type)) {
                fragment = RiskUrsPwdFragment.newInstance();
            } else {
                fragment = RiskShortPwdFragment.newInstance();
            }
            LogicUtil.showFragmentInActivity(fragment, this);
        }
    }
}
