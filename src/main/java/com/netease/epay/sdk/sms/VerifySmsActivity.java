/*
 * Hosts the SMS code fragment of the verifySms route and passes the launching intent's extras,
 * such as quickPayId, straight through as the fragment's arguments.
 */
package com.netease.epay.sdk.sms;

import android.os.Bundle;

import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;

import app.verifypwd.SmsVerifyFragment;

/** Shows the SMS code dialog of the "verifySms" flow, the intent's extras as its arguments. */
public class VerifySmsActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // Only on a fresh start: after recreation the fragment manager restores the earlier
        // fragment, and adding another would stack a second one.
        if (savedInstanceState == null) {
            SmsVerifyFragment fragment = new SmsVerifyFragment();
            fragment.setArguments(getIntent().getExtras());
            LogicUtil.showFragmentInActivity(fragment, this);
        }
    }
}
