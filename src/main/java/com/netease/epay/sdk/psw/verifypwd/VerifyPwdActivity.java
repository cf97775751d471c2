/*
 * Picks the short or long password fragment from BaseData.hasShortPwd, gives it the intent extras
 * as arguments and shows it. The reset callback makes that same choice again after a successful
 * reset.
 */
package com.netease.epay.sdk.psw.verifypwd;

import android.os.Bundle;

import com.netease.epay.sdk.base.core.BaseData;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.ui.SdkFragment;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.controller.ControllerCallback;
import com.netease.epay.sdk.controller.ControllerResult;

import app.verifypwd.LongPwdFragment;
import app.verifypwd.ShortPwdFragment;

/**
 * Shows the password dialog of the "verifyPwd" flow: the short one when the user has a short
 * password, else the long one. The intent's extras are the dialog's arguments.
 */
public class VerifyPwdActivity extends SdkActivity {
    /** Validator of the dialogs: 1 PwdValidator, 2 ShortPwdValidator, 3 SecurityPwdValidator. */
    public int validatorType;

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        // An intent without "type" gives 0.
        validatorType = getIntent().getIntExtra("type", 0);
        // On recreation the shown fragment is restored, so it is not shown twice.
        if (savedInstanceState == null) {
            showPwd();
        }
    }

    private void showPwd() {
        // The flag is read every time, so a reset that changes the kind of password also changes
        // the dialog shown next.
        if (BaseData.hasShortPwd) {
            showShortPwd();
        } else {
            showLongPwd();
        }
    }

    /** Shows the short password dialog. */
    public void showShortPwd() {
        show(new ShortPwdFragment());
    }

    /** Shows the long password dialog. */
    public void showLongPwd() {
        show(new LongPwdFragment());
    }

    private void show(SdkFragment fragment) {
        // Every dialog gets the same extras: type and, when given, tips and businessType.
        fragment.setArguments(getIntent().getExtras());
        LogicUtil.showFragmentInActivity(fragment, this);
    }

    /** Callback of the forget-password reset: after a reset the password is asked for afresh. */
    public ControllerCallback getResetPwdCallback() {
        return new ControllerCallback() {
            @Override
            public void dealResult(ControllerResult result) {
                // A failed or abandoned reset leaves the screen as it is.
                if (result.isSuccess) {
                    showPwd();
                }
            }
        };
    }
}
