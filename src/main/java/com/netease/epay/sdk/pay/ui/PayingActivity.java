/*
 * Cashier screen of the "pay" flow. On creation it registers itself with PayController, requests
 * the pay methods, stores them in PayData and shows the step dialog chosen from the current pay
 * method. The back key goes first to the topmost BackHandler fragment. If none takes it, the flow
 * ends as USER_ABORT through PayController.deal.
 */
package com.netease.epay.sdk.pay.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.netease.epay.sdk.NetCallback;
import com.netease.epay.sdk.base.error.ErrorConstant;
import com.netease.epay.sdk.base.event.BaseEvent;
import com.netease.epay.sdk.base.model.IPayChooser;
import com.netease.epay.sdk.base.network.HttpClient;
import com.netease.epay.sdk.base.network.NewBaseResponse;
import com.netease.epay.sdk.base.ui.SdkActivity;
import com.netease.epay.sdk.base.util.LogicUtil;
import com.netease.epay.sdk.base_pay.PayData;
import com.netease.epay.sdk.base_pay.model.GetPayAmount;
import com.netease.epay.sdk.base_pay.model.HomeData;
import com.netease.epay.sdk.controller.ControllerRouter;
import com.netease.epay.sdk.model.JsonBuilder;
import com.netease.epay.sdk.pay.PayController;

import java.util.List;

import app.pay.verify.BackHandler;
import app.pay.verify.EbankFragment;
import app.pay.verify.FingerprintGuideFragment;
import app.pay.verify.PasswordDialogFragment;
import app.pay.verify.SmsCodeFragment;

/**
 * The cashier: loads the order and the user's pay methods, then shows the step of the current
 * method (password, SMS code or online bank), offering fingerprint pay when the server allows it.
 */
public class PayingActivity extends SdkActivity {

    @Override
    protected void onCreateSdkActivity(Bundle savedInstanceState) {
        PayController controller = (PayController) ControllerRouter.getController("pay");
        if (controller != null) {
            controller.cashier = this;
        }
        // A shown dialog takes the back key before this activity: a BackHandler's comes here.
        getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentStarted(FragmentManager fm, Fragment f) {
                // Only a fragment that is a BackHandler with a created dialog gets the listener.
                // The cast assumes every BackHandler here is a DialogFragment.
                if (f instanceof BackHandler && ((DialogFragment) f).getDialog() != null) {
                    ((DialogFragment) f).getDialog().setOnKeyListener((d, code, event) -> {
                        // Acting on ACTION_UP alone keeps one press from firing twice. Returning
                        // true for both down and up stops the dialog's own back handling.
                        if (code == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) onBackPressed();
                        return code == KeyEvent.KEYCODE_BACK;
                    });
                }
            }
        }, false);
        load();
    }

    /** Loads the order and pay methods again (after a password reset, an account switch ...). */
    public static void reload(Activity activity) {
        // Other activities are ignored, so callers may pass any activity.
        if (activity instanceof PayingActivity) {
            ((PayingActivity) activity).load();
        }
    }

    private void load() {
        // The body carries only the order id, since addBizType is not called.
        HttpClient.startRequest("get_pay_method.htm", new JsonBuilder().build(), true, this, new NetCallback<HomeData>() {
            @Override
            public void success(FragmentActivity activity, HomeData data) {
                // PayData is filled before showPayStep, which reads nowPayChooser from it.
                PayData.init(data);
                showPayStep();
                if (data.canOpenFingerprint) {
                    FingerprintGuideFragment.show(PayingActivity.this);
                }
            }

            @Override
            public void onUnhandledFail(FragmentActivity activity, NewBaseResponse response) {
                super.onUnhandledFail(activity, response);
                // Passing the activity lets exit finish it as the flow ends.
                deal(new BaseEvent(response.code, response.message, activity));
            }
        });
    }

    /** Back to the step of the current method, showing the amount as it is now. */
    public void showPayStep() {
        IPayChooser chooser = PayData.nowPayChooser;
        DialogFragment step;
        // An online bank entry gets EbankFragment and a card marked smsPay gets the SMS step.
        // Anything else, including a null chooser, gets the password dialog.
        if (chooser instanceof HomeData.EbankInfo.Ebank) {
            step = EbankFragment.newInstance();
        } else if (chooser instanceof HomeData.PayCard && ((HomeData.PayCard) chooser).smsPay) {
            step = SmsCodeFragment.newInstance();
        } else {
            step = PasswordDialogFragment.newInstance();
        }
        LogicUtil.showFragmentInActivity(step, this);
    }

    /** Back from the prepaid card page: the amount follows the card's choice. */
    public void onPrepayBack() {
        // The step is shown only after the amount request calls back, so it displays the updated
        // amount.
        GetPayAmount.request(this, new Runnable() {
            @Override
            public void run() {
                showPayStep();
            }
        });
    }

    @Override
    public void onBackPressed() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the last fragment back, so the most recently added handler gets the key
        // first. The first handler that returns true consumes it.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BackHandler && ((BackHandler) fragments.get(i)).onBackPressed()) {
                return;
            }
        }
        // No handler took the key, so the user is leaving and exit finishes this activity.
        deal(new BaseEvent(ErrorConstant.CUSTOM_CODE.USER_ABORT, this));
    }

    private static void deal(BaseEvent event) {
        // Once the flow has exited, the controller is gone and the event is dropped.
        if (ControllerRouter.getController("pay") != null) {
            ControllerRouter.getController("pay").deal(event);
        }
    }
}
